/*
 * Pages through collections for a list screen in one of two modes. In auto order it asks
 * RequestManager for the next page by cursor, then stores the returned cursor and has-next flag.
 * In manual order it sends a paged list of given IDs and advances that list after each success.
 * The isLoading and hasNextPage flags gate every fetch, so this object starts no second request
 * while one runs and none after the last page. Results reach the caller through ItemsComplete,
 * while failures only clear the loading flag.
 */
package alririo.imobileframework.Collections;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import alririo.imobileframework.api.RequestManager;
import alririo.imobileframework.paginatedArray.PaginatedArrayList;

import java.util.ArrayList;
import java.util.List;

public class CollectionListViewModel extends Application {

    /**
     * Called with each fetched page on success only; neither failure path invokes it.
     */
    public interface ItemsComplete {
        void callback(List items);
    }



    /* Vars */
    public RequestManager manager;

    public Boolean hasNextPage = true;
    public @Nullable String mainCursor = null;
    private Boolean isLoading = false;
    private Context mContext;
    private PaginatedArrayList manualCollections;

    private CollectionListActivity.CollectionOrderType orderType;

    CollectionListViewModel(CollectionListActivity context) {
        orderType = CollectionListActivity.CollectionOrderType.kAutoOrder;
        manualCollections = new PaginatedArrayList(20);
        mContext = context.getContext();
    }

    // MARK: - Internal methods
    public void setItems(ArrayList<String> input) {
        // Clearing first makes this a replacement of the manual ID list, not an append.
        this.manualCollections.clear();
        this.manualCollections.addAll(input);
    }

    public void setOrderType(CollectionListActivity.CollectionOrderType type) {
        this.orderType = type;
    }

    private int offset = 0;


    /**
     * Only the cursor and next-page flag are cleared; isLoading, offset and the manual list's page
     * position keep their values.
     */
    public void reset() {
        mainCursor = null;
        hasNextPage = true;
    }

    /**
     * Same condition that makes fetchCollections return early in both modes.
     */
    public boolean canLoad() {
        return hasNextPage && !isLoading;
    }


    // MARK: - Collections

    //Fetch collections
    public void fetchCollections(ItemsComplete completeHandler) {

        /**
         * Check the order type
         * */
        if (this.orderType == CollectionListActivity.CollectionOrderType.kAutoOrder) {
            // Don't go further if there is no next page or a load is already running
            if (!this.hasNextPage || this.isLoading) {
                return;
            }

            this.isLoading = true;

            this.manager = RequestManager.getInstance(mContext);
            this.manager.fetchCollections(
                    this.mainCursor,
                    (items,cursor,hasNext)-> {
                        Log.d("FETCH CURSOR","" + cursor);
                        // The cursor from this response is sent with the next call, so pages are
                        // requested in sequence.
                        this.mainCursor = cursor;
                        this.hasNextPage = hasNext;
                        this.isLoading = false;
                        completeHandler.callback(items);
                    },(error)->{
                        // Cursor and hasNextPage stay unchanged here, so a later call retries the
                        // same page.
                        this.isLoading = false;
                    }
            );
        } else {
            // As in auto order, no second request while one is loading or after the last page.
            if (!this.hasNextPage || this.isLoading) {
                return;
            }
            this.isLoading = true;
            this.manager = RequestManager.getInstance(mContext);
            // This is decided before the request from the current page, so fetching the last page
            // still goes through and any call after it is refused.
            this.hasNextPage = this.manualCollections.isLastPage() ? false : true;
            this.manager.fetchCollectionsByIDs(
                    this.manualCollections, new RequestManager.APIRequestCollectionComplete() {
                        @Override
                        public void callback(List<Collection> collections) {
                            // The page advances only on success, so after a failure the next call
                            // requests the same IDs again.
                            CollectionListViewModel.this.manualCollections.nextPage();
                            CollectionListViewModel.this.offset++;

                            isLoading = false;

                            completeHandler.callback(collections);
                        }
                    }, new RequestManager.APIRequstCollectionFail() {
                        @Override
                        public void callback(String error) {
                            isLoading = false;
                        }
                    }
            );

        }
    }
}
