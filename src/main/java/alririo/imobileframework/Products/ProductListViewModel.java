/*
 * Holds the paging state for product-list fetches: the cursor, whether another page exists, and a
 * loading guard, together with options for collection, sort key and reverse order. fetchProducts
 * uses RequestManager to fetch all products or one collection's products, depending on
 * options.collectionID. On success it stores the returned cursor and hasNextPage, then passes the
 * items on. On failure it only clears isLoading and does not call the handler. Changing the
 * collection, sort or reverse setting does not reset the cursor; reset() does that.
 */
package alririo.imobileframework.Products;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import alririo.imobileframework.api.RequestManager;

import java.io.Serializable;
import java.util.List;

public class ProductListViewModel extends Application implements Serializable {
    public RequestManager manager;
    /**
     * Starts true so the first fetch runs; afterwards it takes the value each response reports.
     */
    public Boolean hasNextPage = true;
    /**
     * Blocks a second request while one is in flight. Every success and failure path sets it back
     * to false.
     */
    private Boolean isLoading = false;
    /**
     * By default, no collection, no sort key and no reverse ordering.
     */
    public FetchProductsOptions options = new FetchProductsOptions(null, null, false);
    @Nullable
    public String mainCursor = null;
    private changeCollectionListener mListener;
    private Context mContext;

    public ProductListViewModel(Context context) {
        mContext = context;
    }

    /**
     * Returns "" instead of null when no collection is selected.
     */
    public String getCollectionID() {
        return options.getCollectionID() == null ? "" : options.getCollectionID();
    }

    public void reset() {
        mainCursor = null;
        hasNextPage = true;
    }

    public void setmListener(changeCollectionListener listener) {
        mListener = listener;
    }

    /**
     * A null id means all products. The listener, if set, is notified after the option changes.
     */
    public void setCollection(@Nullable String input_id) {
        options.setCollectionID(input_id);
        if (mListener != null) {
            mListener.collectionDidChange();
        }
    }

    /**
     * Mirrors the guard in both fetch methods, so a caller can check whether a fetch call would do
     * anything.
     */
    public boolean canLoad() {
        return hasNextPage && !isLoading;
    }

    public void setSort(@Nullable String input_sortKey) {
        options.setSortKey(input_sortKey);
    }

    public void setReverse(boolean input_reverse) {
        options.setReverse(input_reverse);
    }

    /**
     * If there is no next page or a request is in flight, the method returns without calling
     * completeHandler.
     */
    public void fetchProducts(ItemsComplete completeHandler) {
        if (hasNextPage && !isLoading) {
            isLoading = true;

            manager = RequestManager.getInstance(mContext);
            if (options.collectionID == null) {
                // isLoading is cleared and the cursor stored before completeHandler runs, so the
                // handler can request the next page immediately.
                manager.fetchProducts(mainCursor, options, (items, cursor, hasNextPage) -> {
                    isLoading = false;
                    mainCursor = cursor;
                    this.hasNextPage = hasNextPage;
                    completeHandler.callback(items);
                }, error -> {
                    Log.d("MULTIPLE ERROR", "" + error);
                    isLoading = false;
                });
            } else {
                manager.fetchProductsForCollection(options.collectionID, mainCursor, options, new RequestManager.ApiRequestItemsComplete() {
                    @Override
                    public void callback(List<? extends Object> items, String cursor, Boolean hasNextPage) {
                        isLoading = false;
                        mainCursor = cursor;
                        // The qualified name is needed because the callback parameter hasNextPage
                        // shadows the field.
                        ProductListViewModel.this.hasNextPage = hasNextPage;
                        completeHandler.callback(items);
                    }
                }, new RequestManager.ApiRequestItemsFail() {
                    @Override
                    public void callback(String aError) {
                        isLoading = false;
                        Log.d("COLLECTION ERROR", "" + aError);
                    }
                });
            }
        }
    }

    /**
     * Uses aID rather than options.collectionID, but shares mainCursor, hasNextPage and isLoading
     * with fetchProducts. Its error callback only clears isLoading.
     */
    public void fetchProductsForCollection(String aID, ItemsComplete completeHandler) {
        if (hasNextPage && !isLoading) {
            isLoading = true;
            manager = RequestManager.getInstance(mContext);
            manager.fetchProductsForCollection(aID, mainCursor, options, new RequestManager.ApiRequestItemsComplete() {
                @Override
                public void callback(List<? extends Object> items, String cursor, Boolean hasNextPage) {
                    isLoading = false;
                    mainCursor = cursor;
                    ProductListViewModel.this.hasNextPage = hasNextPage;
                    completeHandler.callback(items);
                }
            }, new RequestManager.ApiRequestItemsFail() {
                @Override
                public void callback(String aError) {
                    isLoading = false;
                }
            });
        }
    }

    public interface ItemsComplete {
        void callback(List<? extends Object> items);
    }

    /**
     * An inner class, so each instance belongs to a ProductListViewModel. Any of its values may be
     * null except reverse.
     */
    public class FetchProductsOptions {

        @Nullable
        private String collectionID = null;
        @Nullable
        private String sortKey = null;
        private Boolean reverse = false;

        public FetchProductsOptions(@Nullable String input_collectionID, @Nullable String input_sortKey, Boolean input_reverse) {
            this.collectionID = input_collectionID;
            this.sortKey = input_sortKey;
            this.reverse = input_reverse;
        }

        public void setCollectionID(@Nullable String collectionID) {
            this.collectionID = collectionID;
        }

        public void setSortKey(@Nullable String sortKey) {
            this.sortKey = sortKey;
        }

        public void setReverse(Boolean reverse) {
            this.reverse = reverse;
        }

        @Nullable
        public String getCollectionID() {
            return collectionID;
        }

        @Nullable
        public String getSortKey() {
            return sortKey;
        }

        public Boolean getReverse() {
            return reverse;
        }
    }
}
