package alririo.imobileframework.paginatedArray;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds all the added items but shows one page of them: size, get and iteration cover only the
 * current page. nextPage() moves on to the following page.
 */
public class PaginatedArrayList<E> extends AbstractList<E> {

    private final ArrayList<E> items = new ArrayList<>();
    private final int pageSize;
    private int page = 0;

    public PaginatedArrayList(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public E get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        return items.get(page * pageSize + index);
    }

    @Override
    public int size() {
        return Math.max(0, Math.min(pageSize, items.size() - page * pageSize));
    }

    @Override
    public boolean addAll(Collection<? extends E> input) {
        return items.addAll(input);
    }

    /**
     * Drops every item and goes back to the first page.
     */
    @Override
    public void clear() {
        items.clear();
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public boolean isLastPage() {
        return (page + 1) * pageSize >= items.size();
    }
}
