package alririo.imobileframework.paginatedArray;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PaginatedArrayListTest {

    @Test
    public void readsShowOnlyTheCurrentPage() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 45; i++) ids.add("id" + i);
        PaginatedArrayList<String> list = new PaginatedArrayList<>(20);
        list.addAll(ids);

        assertEquals(20, list.size());
        assertEquals("id0", list.get(0));
        assertFalse(list.isLastPage());

        list.nextPage();
        assertEquals("id20", list.get(0));
        assertFalse(list.isLastPage());

        list.nextPage();
        assertTrue(list.isLastPage());
        assertEquals(new ArrayList<>(ids.subList(40, 45)), new ArrayList<>(list));

        list.clear();
        list.addAll(ids.subList(0, 3));
        assertEquals(3, list.size());
        assertEquals("id0", list.get(0));
        assertTrue(list.isLastPage());
    }
}
