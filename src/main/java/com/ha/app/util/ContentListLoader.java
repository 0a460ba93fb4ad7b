package com.ha.app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ha.util.KeyedTask;
import com.ha.zzi.model.ContentData;
import com.ha.app.data.ReviewServer;

import java.util.ArrayList;

/**
 * Loads a list of content items in the background and hands it to a callback. The constructor
 * reads a key, a query and a numeric type from its varargs. When the query is non-empty, it starts
 * a KeyedTask that picks a ReviewServer call by type and passes the result to onSuccess.
 */
public final class ContentListLoader {
        
        Activity activity;
        ContentListCallback callback;
        String type;
        private String key;

        public interface ContentListCallback {
            public void onSuccess(ArrayList<ContentData> list);
        }

        /**
         * params must hold at least three values (key, query, type) or indexing throws. With an
         * empty or null query no task starts and the callback is never called.
         */
        public ContentListLoader(Activity activity, ContentListCallback callback, final String... params) {
            this.activity = activity;
            this.callback = callback;
            key = params[0];
            type = params[2];

            final String query = params[1];
            
            if(!TextUtils.isEmpty(query)) {
            	KeyedTask task = new KeyedTask(this.activity) {
					@Override
					public void onPreExecute() { }
	
                    @Override
                    public Object doInBackground(Object... args) {
                        ReviewServer server = new ReviewServer(ContentListLoader.this.activity);

                        // The type is parsed in the background, so a non-numeric type throws
                        // there. Types 1 and 4 load web reviews, 2 the VOD list and 3 news; any
                        // other number yields null.
                        switch(Integer.parseInt(ContentListLoader.this.type)) {
                            case 1:
                            	return server.loadWebReviewList(query);
                            case 2:
                            	return server.loadVodList(query);
                            case 3:
                            	return server.loadNewsList(query);
                            case 4:
                            	return server.loadWebReviewList(query);
                            default:
                                return null;
                        }
                    }
	
                    @Override
                    public void onPostExecute(Object object) {
                        // The callback can receive null when the type matched no case.
                        ArrayList<ContentData> list = (ArrayList<ContentData>) object;
                        super.onPostExecute(list);
                        ContentListLoader.this.callback.onSuccess(list);
                    }
                };
                task.setKey(key);
                task.execute();
            }
        }
    }
