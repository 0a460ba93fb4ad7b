/*
 * Loads list data in the background and feeds it into a ViewHolderAdapter shown by an AbsListView,
 * with footer views for an empty or failure message and a next-page spinner. requestPage runs the
 * LoadListener's onLoad inside a KeyedTask keyed by taskKey, and the results are appended to
 * fullList. handleLoadResult then copies items from fullList into the adapter on the UI thread,
 * shows the empty or connection-failure text, and advances page. onScroll calls requestPage when
 * the user nears the end of the list, and clear, reload and search reset the paging state. In
 * fullLoad mode, the default, the listener is asked only while fullList is empty and the items are
 * revealed addLimit at a time; otherwise each request fetches the next page and shows all of it.
 */
package com.ha.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.ViewHolderAdapter;
import com.ha.view.FooterListView;
import com.ha.view.ProgressWheel;
import com.ha.util.ViewUtils.LayoutViewHolder;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("NewApi")
public final class PagingLoader<T> implements AbsListView.OnScrollListener {

    /**
     * Called on the AsyncTask worker thread with the 1-based page and the current search Bundle,
     * which is null after load(). Returning null signals a connection failure, while an empty list
     * counts as no more data.
     */
    public interface LoadListener<T> {

        public ArrayList<T> onLoad(Context context, int loadPage, Bundle searchBundle);
    }

    public static final class EmptyView extends LayoutViewHolder {
        public static final String CONNECTION_FAILED_MSG = "서버 접속이 원활하지 않습니다.\n리스트를 당겨서 새로고침해주세요.";

        private TextView emptyTextView;
        String emptyText;

        public EmptyView(Context context, String emptyText) {
            super(context);
            this.emptyText = emptyText;
        }

        @Override
        protected int getContainerId() {
            return R.id.container;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.ha_sdk_view_empty;
        }

        @Override
        protected void initViews() {
            emptyTextView = (TextView) findView(R.id.emptyView);

            emptyTextView.setText(emptyText);
            setVisible(false);
        }

        public void setEmptyText(String text) {
            emptyText = text;
        }

        /**
         * Writes the stored text into the view before toggling, so text set through setEmptyText
         * appears on the next show; null or empty text becomes "".
         */
        @Override
        public void setVisible(boolean visible) {
            if (TextUtils.isEmpty(emptyText))
                emptyText = "";
            if (emptyTextView != null)
                emptyTextView.setText(emptyText);

            super.setVisible(visible);
        }
    }

    public static final class NextLoadingView extends LayoutViewHolder {
        private ProgressWheel wheel;

        public NextLoadingView(Context context) {
            super(context);
        }

        @Override
        protected int getContainerId() {
            return R.id.container;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.ha_sdk_view_next_loading;
        }

        @Override
        protected void initViews() {
            wheel =  (ProgressWheel) findView(R.id.wheel);
            wheel.setBarColor(HungryAppSdk.sThemeColor);
        }

        public void setBarColor(int color) {
            wheel.setBarColor(color);
        }
    }

    /**
     * Default number of items moved from fullList into the adapter per pass in fullLoad mode;
     * setAddLimit changes it.
     */
    private static final int FULL_LIMIT = 20;
    private ViewHolderAdapter<T, ?> adapter;
    private EmptyView emptyView;
    private boolean fullLoad = true;
    /**
     * Every item fetched so far, of which the adapter holds a prefix. clear replaces the instance,
     * and a running fetch compares its captured list against it by identity.
     */
    private ArrayList<T> fullList;
    Context context;
    private AbsListView listView;
    private LoadListener<T> loadListener;
    private View loadingView;
    private LayoutViewHolder nextLoadingView;
    /**
     * KeyedTask key that keeps this loader from running two fetches at once; requestPage picks a
     * random one on the first request if none is set.
     */
    private String taskKey;

    private int addLimit = FULL_LIMIT;
    /**
     * 1-based page passed to the listener; it advances after each successful result but not after
     * a failure.
     */
    private int page = 1;
    private boolean loadComplete = false;
    /**
     * Set by onScroll before requesting and cleared by handleLoadResult or clear, so scroll events
     * during a fetch do not start more requests.
     */
    private boolean loading = false;
    private boolean connectionFailedView = true;
    private String connectionFailedMessage = EmptyView.CONNECTION_FAILED_MSG;
    private String emptyMessage = "표시할 항목이 없습니다.";
    private Bundle searchBundle;
    private Runnable onLoadCompleteAction;
    private Runnable onConnectionFailedAction;
    private Runnable onEmptyAction;

    public PagingLoader(Context context, AbsListView listView, ViewHolderAdapter<T, ?> adapter,
                        LoadListener<T> loadListener) {
        this.context = context;
        this.listView = listView;
        this.adapter = adapter;
        this.loadListener = loadListener;
        fullList = new ArrayList<>();

        this.listView.setOnScrollListener(this);
        setNextLoading(true);
        setEmptyView(true);
    }

    private void requestPage() {
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        // 로드가 끝나면 곧바로 리턴.
        if (loadComplete) {
            return;
        }
        // 현재 실행 중이면 return
        if (!TextUtils.isEmpty(taskKey) && KeyedTask.isRunning(taskKey)) {
            DebugLog.logDebugMessage("canceled");
            return;
        }

        if (emptyView != null) {
            emptyView.setVisible(false);
        }

        KeyedTask<Object, Void, Boolean> loadTask;

        // An empty adapter means a first load. A loading view, when set, covers the list and the
        // footer spinner is hidden; otherwise the footer spinner is shown.
        if (getCount() <= 0) {
            DebugLog.logDebugMessage("First Load");

            if (loadingView != null) {
                DebugLog.logDebugMessage("mLoadingView not null");

                if (nextLoadingView != null)
                    nextLoadingView.setVisible(false);

                loadingView.setVisibility(View.VISIBLE);
                loadingView.postInvalidateDelayed(500);

                /*
                 * first loading이면 LoadingView를 보여주는데 LoadingView 영역이 터치안되도록 하기위함
				 */
                loadingView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else if (nextLoadingView != null) {// 디폴트 프로그레스바를 쓰고 싶을때
                DebugLog.logDebugMessage("mLoadingView is null");
                nextLoadingView.setVisible(true);
            }
        }

        if (TextUtils.isEmpty(taskKey)) {
            taskKey = "" + (new Random()).nextInt();
        }

        // Captured so fetchPage appends to the list that was current when the request started; if
        // clear swaps fullList meanwhile, the results land in the discarded list.
        final ArrayList<T> requestedList = fullList;
        loadTask = new KeyedTask<Object, Void, Boolean>(context) {

            @Override
            protected Boolean doInBackground(Object... params) {
                return fetchPage(requestedList);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A reload or search cleared the list while this page loaded: the page is dropped
                // and the current query is requested.
                if (requestedList != fullList)
                    requestPage();
                else
                    handleLoadResult(result);
            }

        };
        loadTask.setKey(taskKey);
        loadTask.execute();
    }

    /**
     * 백그라운드에서 다음 페이지를 불러옵니다. 접속 실패 시 true 를 반환합니다.
     */
    private boolean fetchPage(ArrayList<T> requestedList) {
        // In fullLoad mode, a non-empty fullList means everything is already fetched, so the
        // listener is not called and handleLoadResult only reveals more of it.
        if (loadListener != null) {
            if (fullLoad && fullList != null && fullList.size() > 0) {
                return false;
            } else {
                ArrayList<T> tArray = loadListener.onLoad(context, page, searchBundle);
                // Only a null result counts as failure; an empty list appends nothing and lets
                // handleLoadResult end the loading.
                if(tArray == null)
                    return true;
                if( fullList == null )
                    fullList = new ArrayList<>();
                for( T t : tArray) {
                    requestedList.add(t);
                }
                return false;
            }
        } else {
            return false;
        }
    }

    private void handleLoadResult(Boolean isConnectionFailed) {
        if (!HaUtils.canPostExecute(context)) {
            DebugLog.logErrorMessage("!HaUtil.canPostExecute(mContext)");
            return;
        }

        // 네트워크 에러일 때
        if (isConnectionFailed) {
            // A failure leaves page and loadComplete unchanged, so the next request retries the
            // same page; the footer spinner is left as it was.
            DebugLog.logErrorMessage("isConnectionFailed");
            if (connectionFailedView && emptyView != null) {
                emptyView.setEmptyText(connectionFailedMessage);
                emptyView.setVisible(true);
            }

            if (onConnectionFailedAction != null)
                onConnectionFailedAction.run();
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
            loading = false;
            return;
        } else {
            if (fullList == null || fullList.size() == 0) {
                loadComplete = true;

                // 데이터가 없을 경우 ( Ex. 조회 결과가 없는 경우 )
                if (fullLoad || !fullLoad && page == 1) {
                    if (emptyView != null) {
                        emptyView.setEmptyText(emptyMessage);
                        emptyView.setVisible(true);
                    }

                    if (onEmptyAction != null)
                        onEmptyAction.run();
                }
            } else {
                // If the adapter already shows every item in fullList, as when a paged fetch
                // returned nothing new, loading ends before any item is added.
                if (getCount() >= fullList.size()) {
                    loadComplete = true;
                }

                int index = getCount();
                // Example in fullLoad mode with 45 fetched items and addLimit 20: the first pass
                // adds indexes 0 to 19 and the second adds 20 to 39. The third adds 40 to 44 and
                // sets loadComplete at index 44, the last one.
                int addCount = getCount() + addLimit;

                if (!fullLoad) {
                    // Paged mode copies every item appended since the last pass, whatever addLimit
                    // is.
                    addCount = fullList.size();
                }

                while (!loadComplete && index < addCount) {
                    if (index < fullList.size()) {
                        adapter.addWithUI(fullList.get(index));
                    }
                    if (fullLoad && index >= fullList.size() - 1) {
                        loadComplete = true;
                        break;
                    }
                    index += 1;
                }
            }
        }
        // Advances on every successful pass, including fullLoad passes that fetched nothing, so in
        // that mode page counts passes rather than fetches.
        page = page + 1;
        if (onLoadCompleteAction != null)
            onLoadCompleteAction.run();

        if (loadingView != null) {
            DebugLog.logDebugMessage("mLoadingView gone");
            loadingView.setVisibility(View.GONE);
            loadingView.postInvalidateDelayed(500);
        } else {
            DebugLog.logDebugMessage("mLoadingView is null");
        }

        if (nextLoadingView != null) {
            // The footer spinner stays while more items may come and hides once loading is
            // complete.
            nextLoadingView.setVisible(!loadComplete);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        loading = false;

        if (context instanceof Activity) {
            // This runs on the UI thread's looper because handleLoadResult is called from
            // onPostExecute; a second later, the decor view is laid out and redrawn again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).getWindow().getDecorView().requestLayout();
                    ((Activity) context).getWindow().getDecorView().invalidate();
                }
            }, 1000);
        }

    }

    /**
     * Only ListView and FooterListView take footers; for any other AbsListView, the empty and
     * next-loading views are created but never attached.
     */
    private void addFooter(View view) {
        if (listView instanceof ListView) {
            ((ListView) listView).addFooterView(view);
        } else if (listView instanceof FooterListView) {
            ((FooterListView) listView).addFooterView(view);
        }
    }

    private void removeFooter(View view) {
        if (listView instanceof ListView) {
            ((ListView) listView).removeFooterView(view);
        } else if (listView instanceof FooterListView) {
            ((FooterListView) listView).removeFooterView(view);
        }
    }

    /**
     * Resets to page 1 and empties both the adapter and fullList. fullList gets a new instance so
     * the identity check in requestPage's task can spot a fetch started before the clear.
     * searchBundle and the footers are kept.
     */
    public void clear() {
        page = 1;
        if (nextLoadingView != null) {
            nextLoadingView.setVisible(false);
        }

        if (fullList != null) {
            fullList.clear();
        }
        fullList = new ArrayList<>();

        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadComplete = false;
        loading = false;
    }

    public int getCount() {
        return adapter.getCount();
    }

    public ArrayList<T> getFullList() {
        return fullList;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }

    /**
     * Drops any search criteria but keeps existing items, so without clear it continues from the
     * current page.
     */
    public void load() {
        searchBundle = null;
        requestPage();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        int listedItemCount = getCount();
        int fullListCount = getFullList() == null ? 0 : getFullList().size();

        // True when the last visible row is within two of the total count, which includes footer
        // rows, and more items can come: either unrevealed items in fullList, or any case in paged
        // mode.
        boolean isListEnd = totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - 2
                && (listedItemCount < fullListCount || !fullLoad);

        if (isListEnd) {
            if (!loading) {
                loading = true;
                requestPage();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void reload() {
        clear();
        load();
    }

    /**
     * The criteria are set after clear so the new first request carries them; later scroll
     * requests reuse the same Bundle.
     */
    public void search(Bundle searchBundle) {
        // 키워드 조회시 softinput 삭제
        HaUtils.hideKeypad(context);
        clear();
        this.searchBundle = searchBundle;
        requestPage();
    }

    /**
     * Values of zero or less are ignored; only fullLoad mode uses the limit.
     */
    public void setAddLimit(int addLimit) {
        if (addLimit <= 0)
            return;

        this.addLimit = addLimit;
    }

    public void setConnectionFailedMessage(String msg) {
        if (connectionFailedView == false) {
            connectionFailedView = true;
        }
        connectionFailedMessage = msg;
    }

    public void setConnectionFailedView(boolean visible) {
        connectionFailedView = visible;
    }

    public void setEmptyMessage(String message) {
        emptyMessage = message;
    }

    /**
     * Works the same when called twice in either direction. The view is built with the current
     * emptyMessage, though handleLoadResult sets its text again before each show.
     */
    public void setEmptyView(boolean visible) {
        if (visible) {
            if (emptyView == null) {
                emptyView = new EmptyView(context, emptyMessage);
                addFooter(emptyView.rootView);
            }
        } else {
            if (emptyView != null) {
                removeFooter(emptyView.rootView);
                emptyView = null;
            }
        }
    }

    public void setFullLoad(boolean fullLoad) {
        this.fullLoad = fullLoad;
    }

    /**
     * When set, this view is shown instead of the footer spinner during a first load and swallows
     * touches until it is hidden.
     */
    public void setLoadingView(View view) {
        loadingView = view;
    }

    /**
     * 하단 스크롤액션과 함께 다음 페이지를 로딩중임을 표시하는 progressbar를 끄거나 켤 수 있습니다.
     */
    public void setNextLoading(boolean visible) {
        if (visible) {
            if (nextLoadingView != null) {
                return;
            }

            nextLoadingView = new NextLoadingView(context);
            addFooter(nextLoadingView.rootView);
        } else {
            if (nextLoadingView != null) {
                removeFooter(nextLoadingView.rootView);
                nextLoadingView = null;
            }
        }
    }

    public void setNextLoadingColor(int color) {
        if(nextLoadingView != null && nextLoadingView instanceof NextLoadingView) {
            ((NextLoadingView)nextLoadingView).setBarColor(color);
        }
    }

    /**
     * Removes the current footer spinner, if any, and attaches the given holder's root view as the
     * new footer.
     */
    public void setNextLoadingView(LayoutViewHolder viewHolder) {
        if (nextLoadingView != null) {
            setNextLoading(false);
        }

        nextLoadingView = viewHolder;
        addFooter(nextLoadingView.rootView);
    }

    public void setOnConnectionFailedAction(Runnable onConnectionFailedAction) {
        this.onConnectionFailedAction = onConnectionFailedAction;
    }

    public void setOnEmptyAction(Runnable onEmptyAction) {
        this.onEmptyAction = onEmptyAction;
    }

    public void setOnLoadCompleteAction(Runnable onLoadCompleteAction) {
        this.onLoadCompleteAction = onLoadCompleteAction;
    }

    /**
     * A key set here is used by requestPage instead of a random one; any KeyedTask using the same
     * key blocks this loader's fetches, and the reverse.
     */
    public void setTaskKey(String key) {
        taskKey = key;
    }
}
