/*
 * Keeps a dictionary from category ids to display names in a local file under one key.
 * refreshLocalArray fetches the type list from the server, builds the map, writes it and reports
 * success or failure through resultListener. The static methods read the same file to test whether
 * the map exists and to look up a name. Retrofit's enqueue delivers its callback later on
 * Android's main thread, so a listener assigned right after starting the refresh is in place when
 * the answer arrives.
 */
package com.prinotia.newscryptocurrency;

import android.content.Context;

import com.prinotia.http.ApiService;
import com.prinotia.util.FileUtil;
import com.prinotia.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TypeUtils {
    private static final String URL_TYPE = "http://api.quiz.example";
    private static final String KEY_TYPE_DICT = "key_tape_dictionary";

    /**
     * May stay null; every callback path checks it before calling.
     */
    public ResultListener resultListener;

    /**
     * Only presence counts: an empty map still returns true.
     */
    public static boolean haveTypeInfo(Context context){
        Map<String,String> dict = (Map<String,String>) FileUtil.unSerializableFromFile(context,KEY_TYPE_DICT);
        boolean hasData = false;
        if(dict != null)
            hasData = true;
        else
            System.out.println("本地还没有类型的映射表");

        return hasData;
    }

    /**
     * Reads the file on every call. Throws NullPointerException when no dictionary is stored, so
     * callers check haveTypeInfo first; an unknown id returns null.
     */
    public static String typeForTypeid(Context context,String typeid){
        Map<String,String> dict = (Map<String,String>) FileUtil.unSerializableFromFile(context,KEY_TYPE_DICT);
        return dict.get(typeid);
    }

    public void refreshLocalArray(final Context context){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL_TYPE).build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> typesCall = service.list_type();
        typesCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A failed status leaves body() null, which throws here and reports false
                    // through the catch.
                    JSONObject res = new JSONObject(response.body().string());
                    JSONArray typeArray =  res.optJSONArray("res");
                    Map<String,String> dict = new HashMap<String,String>();
                    for(int i = 0; i < typeArray.length(); i++){
                        JSONObject object = typeArray.optJSONObject(i);
                        String name = object.optString("name");
                        String iid = object.optString("id");
                        // Ids are the keys; a duplicate id keeps the name of its last entry.
                        dict.put(iid,name);
                    }
                    // The listener is told true only after the file is written, and false on a parse
                    // exception.
                    FileUtil.serializableToFile(context,KEY_TYPE_DICT,dict);
                    if(resultListener != null)
                        resultListener.resultChanged(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(resultListener != null)
                        resultListener.resultChanged(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure reports false, leaving any stored dictionary untouched.
                LogUtil.i("网络错误", "type onFailure Throwable == " + t);
                if(resultListener != null)
                    resultListener.resultChanged(false);
            }
        });
    }


    public interface ResultListener{
        void resultChanged(boolean haveData);
    }
}
