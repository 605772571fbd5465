// Stand-in for the AMap search SDK's place search: the keyword is looked up (in the title or the
// address) in the small place list tianjin_places.txt beside this class; the asked page comes back
// on the main thread with code 1000 (the SDK's success code).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static List<PoiItem> places;
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    /**
     * The matching runs at once on the calling thread, and only the answer is posted to the main
     * thread, whereas the SDK sends the search to its servers.
     */
    public void searchPOIAsyn() {
        final Query asked = query;
        final ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : places()) {
            boolean keywordMatches = !asked.keyword.isEmpty()
                    && (place.getTitle().contains(asked.keyword) || place.getSnippet().contains(asked.keyword));
            // Without cityLimit the city is ignored entirely, unlike the SDK, which still favours
            // places in that city. With cityLimit, a place matches when its city name contains the
            // asked city.
            boolean cityMatches = !asked.cityLimit || asked.city.isEmpty() || place.getCityName().contains(asked.city);
            if (keywordMatches && cityMatches) {
                found.add(place);
            }
        }
        int from = Math.min(Math.max(asked.pageNum - 1, 0) * asked.pageSize, found.size());
        final ArrayList<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(from + asked.pageSize, found.size())));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always 1000 here, never one of the SDK's error codes.
                    listener.onPoiSearched(new PoiResult(asked, page), 1000);
                }
            }
        });
    }

    private static synchronized List<PoiItem> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PoiSearch.class.getResourceAsStream("tianjin_places.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\t");
                    if (!line.startsWith("#") && f.length == 5) {
                        places.add(new PoiItem(new LatLonPoint(Double.parseDouble(f[0]), Double.parseDouble(f[1])), f[2], f[3], f[4]));
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return places;
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        /**
         * The type is dropped, unlike the SDK, which uses it to filter by place category.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
