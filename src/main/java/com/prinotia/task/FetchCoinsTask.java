/*
 * Loads the coin list in the background. First the list cached on disk under KEY_COINS_FILE_NAME
 * is put into the shared static sCoins. Then a fresh list is fetched over the network, parsed from
 * the "res" array of the JSON reply, and written back to the cache. The in-memory list takes the
 * network data only when the cache gave nothing, so with a cache present, a fresh download reaches
 * memory on a later load.
 */
package com.prinotia.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prinotia.model.CoinModel;
import com.prinotia.util.FileUtil;
import com.prinotia.util.LogUtil;
import com.prinotia.util.NetUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchCoinsTask extends AsyncTask<Void, Void, Void> {

    public static final String KEY_COINS_FILE_NAME = "key_coins_file_name";

    private static final String tag = FetchCoinsTask.class.getSimpleName();

    private Context mContext;

    public FetchCoinsTask(Context context) {
        mContext = context;
    }

    /**
     * Shared by every task instance and by any reader of the class; it is cleared and refilled
     * from the cache on each run.
     */
    public static ArrayList<CoinModel> sCoins = new ArrayList<>();

    @Override
    protected Void doInBackground(Void... params) {
        try {
            ArrayList<CoinModel> coins = (ArrayList<CoinModel>) FileUtil.unSerializableFromFile(mContext, KEY_COINS_FILE_NAME);
            sCoins.clear();
            sCoins.addAll(coins);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error error){
            error.printStackTrace();
        }
        String reqUrl = "http://192.168.0.196:8888/v1/icos/list";
        String response = NetUtil.requestData(mContext, reqUrl);
        LogUtil.i(tag, "doInBackground request = " + response);
        // A null or empty reply leaves both the cache file and sCoins as they were loaded.
        if (!TextUtils.isEmpty(response)) {
            ArrayList<CoinModel> coins = new ArrayList<>();
            try {
                JSONObject obj = new JSONObject(response);
                // optJSONArray gives null when "res" is missing or is not an array; the length
                // call then throws, and the catch below empties the list.
                JSONArray jsonArray = obj.optJSONArray("res");
                LogUtil.i(tag, "onResponse json array = " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    CoinModel model = new CoinModel();
                    // optString gives an empty string for a missing key, so an entry without _id
                    // or name still becomes a model.
                    model.id = json.optString("_id");
                    model.name = json.optString("name");
                    coins.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A list cut short by a bad entry is dropped rather than cached.
                coins.clear();
            }
            if (coins != null && !coins.isEmpty()) {
                FileUtil.serializableToFile(mContext, KEY_COINS_FILE_NAME, coins);
                if (sCoins.isEmpty()) {
                    sCoins.addAll(coins);
                }
            }
        }

        return null;
    }
}
