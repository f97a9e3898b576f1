/*
 * Shows a pull-to-refresh list of news items fetched page by page from a web service. onCreateView
 * builds the views and starts an automatic refresh. The pull handler asks for a fresh first page,
 * and the adapter's load-more callback asks for the page after the items already shown.
 * requestData is the single path to the network: the isRequesting flag lets one call run at a
 * time, and the Retrofit callbacks parse JSON into mItems, notify the adapter and end the refresh
 * animation. A banner appears when a request ends with no items held; tapping it opens system
 * settings when offline and refreshes otherwise.
 */
package com.evtavex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavex.base.BaseFragment;
import com.prinotia.http.ApiService;
import com.prinotia.model.NewsModel;
import com.prinotia.model.adapter.NewsAdapter;
import com.prinotia.util.LogUtil;
import com.prinotia.util.NetUtil;
import com.prinotia.util.ToastUtil;
import com.veldedex.wenda.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContentFragment extends BaseFragment {

    /**
     * Argument key whose value is one of the TYPE_ constants below. Here that value is only read
     * and logged.
     */
    public static final String KEY_TYPE = "key_type";
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_TWITTER = 2;
    private NewsAdapter mAdapter;
    private ListView mListView;
    private int mResType;
    /**
     * Shared with the adapter, which is notified after every change.
     */
    private List<NewsModel> mItems = new ArrayList<NewsModel>();
    /**
     * Set when a call is enqueued and cleared by either callback.
     */
    private boolean isRequesting = false;
    private TextView mNetworkView;
    private PtrClassicFrameLayout mPtrLayout;
    private static final String tag=ContentFragment.class.getSimpleName();
    /**
     * The type travels in the arguments bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static ContentFragment newInstance(int res_type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, res_type);
        ContentFragment contentFragment = new ContentFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, getArguments returns null and this line throws, so the fragment must
        // be built through newInstance.
        mResType = bundle.getInt(KEY_TYPE);
        LogUtil.i(tag, "onCreate res type = " + mResType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes do not become LayoutParams.
        View view = inflater.inflate(R.layout.content_fragment, null, false);
        initView(view);
        // Works only because initView has set the handler; its onRefreshBegin calls
        // requestData(true).
        mPtrLayout.autoRefresh();
        return view;
    }

    private void initView(View view) {
        mPtrLayout = view.findViewById(R.id.store_house_ptr_frame);
        mNetworkView = view.findViewById(R.id.network_tv);
        mListView = view.findViewById(R.id.content_listview);

        mNetworkView.setVisibility(View.GONE);
        mNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tap opens system settings and shows a toast if no activity can
                // take the intent. When online, it starts a pull refresh.
                if (!NetUtil.isNetworkAvailable(v.getContext())) {
                    try {
                        Intent intent = new Intent("android.settings.SETTINGS");

                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(getContext(), R.string.op_failed);
                        e.printStackTrace();
                    }
                } else {
                    mPtrLayout.autoRefresh();
                }
            }
        });
        mAdapter = new NewsAdapter(getContext(), mItems);
        mAdapter.setListener(new NewsAdapter.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Loads the next page, starting at the current item count.
                requestData(false);
            }
        });

        mListView.setAdapter(mAdapter);
        PtrHandler ptrHandler = new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        };

        mPtrLayout.setPtrHandler(ptrHandler);
    }

    private void requestData(final boolean pull_request) {
        // The banner is hidden at the start of every request; the callbacks show it again if
        // needed.
        if (mNetworkView.getVisibility() == View.VISIBLE) {
            mNetworkView.setVisibility(View.GONE);
        }
        // While a call is pending, new calls return at once. A pull that arrives then is ended by
        // the running call's refreshComplete.
        if (!isRequesting) {
            isRequesting = true;

            // A new Retrofit instance and service are built for each request.
            Retrofit retrofit = new Retrofit.Builder().baseUrl("http://service.news.example")
                    .build();
            ApiService service = retrofit.create(ApiService.class);
            // A pull starts at 0; load-more starts at the item count. Example: with 40 items
            // shown, the next call asks for offset 40 and size 20.
            Call<ResponseBody> newsCall = service.list_news(pull_request ? 0 : mItems.size(), 20);
            newsCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The flag is cleared before parsing, so a later request can start even if
                    // parsing throws.
                    isRequesting = false;
                    if (pull_request) {
                        // On a pull, the old items are dropped before parsing, so a failed parse
                        // leaves the list empty and the banner shows.
                        mItems.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    LogUtil.i(tag,"onResponse");
                    try{
                        // A missing body, "res" or "news" key throws inside the try. Items added
                        // before the failure stay; an empty list shows the banner, as onFailure does.
                        JSONObject object = new JSONObject(response.body().string());
                        JSONArray jsonArray = object.optJSONObject("res").optJSONArray("news");
                        LogUtil.i(tag,"onResponse json array = "+jsonArray.length());
                        for(int i = 0;i < jsonArray.length();i++){
                            JSONObject in_object = jsonArray.optJSONObject(i);
                            // Missing name or title keys become empty strings through optString.
                            NewsModel model = new NewsModel(in_object.optString("name"),
                                    in_object.optString("title"));
                            mItems.add(model);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (mItems.isEmpty()) {
                            mNetworkView.setVisibility(View.VISIBLE);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Ends the pull animation whether or not parsing succeeded.
                    mPtrLayout.refreshComplete();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Items already shown are kept; the banner appears only if nothing is loaded.
                    isRequesting = false;
                    LogUtil.i(tag,"onFailure Throwable == " + t);
                    mPtrLayout.refreshComplete();
                    if (null == mItems || mItems.isEmpty()) {
                        mNetworkView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
