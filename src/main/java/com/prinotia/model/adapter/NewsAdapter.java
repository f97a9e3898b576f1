package com.prinotia.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinotia.model.NewsModel;

import java.util.List;

/**
 * Shows each news item's title over its source name, and asks for more when the last item comes
 * into view.
 */
public class NewsAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsModel> mItems;
    private LoadMoreListener mListener;
    /** The last item that raised loadMore, so an empty page at the end does not ask again. */
    private NewsModel mLoadMoreItem;

    public NewsAdapter(Context context, List<NewsModel> items) {
        mContext = context;
        mItems = items;
    }

    public void setListener(LoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        NewsModel item = mItems.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.title);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.name);
        if (position == mItems.size() - 1 && item != mLoadMoreItem && mListener != null) {
            mLoadMoreItem = item;
            mListener.loadMore();
        }
        return convertView;
    }

    public interface LoadMoreListener {
        void loadMore();
    }
}
