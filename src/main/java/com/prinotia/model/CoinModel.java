/*
 * A coin's id and name, serializable so that coin lists can be cached to a file.
 */
package com.prinotia.model;

import java.io.Serializable;

public class CoinModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
}
