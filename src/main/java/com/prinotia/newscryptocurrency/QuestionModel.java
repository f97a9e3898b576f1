/*
 * Holds one quiz question read from a JSON object. It copies the sort, title, id, from and answer
 * values as strings and the option array into options.
 */
package com.prinotia.newscryptocurrency;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionModel {
	public String type;
	public String question;
	public ArrayList options;
	public String iid;
	public String from;
	public String answer;
	
	public QuestionModel(JSONObject json) throws JSONException{
		// optString returns an empty string for each missing key.
		type = json.optString("sort");
		question = json.optString("title");
		iid = json.optString("id");
		from = json.optString("from");
		answer = json.optString("answer");
		options = new ArrayList<String>();
		// If the "option" key is missing, this is null and the loop below throws a
		// NullPointerException.
		JSONArray optionsJSON = json.optJSONArray("option");
		
		for(int i = 0; i< optionsJSON.length(); i++){
			options.add(optionsJSON.getString(i));
		}
	}
}
