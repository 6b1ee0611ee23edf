/*
 * Parses a server reply string into Advert objects: getAdvertList opens the outer object, walks
 * the array at data.data and passes each element to getAdvert, which copies id, title and url.
 * JSON errors are logged, not thrown.
 */
package com.weldalia.score.json;

import com.weldalia.score.model.Advert;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertJson {
    private static final String TAG = AdvertJson.class.getSimpleName();

    public ArrayList<Advert> getAdvertList(String advertJson) {
        ArrayList<Advert> advertList = null;

        try {
            JSONObject replyObj = new JSONObject(advertJson);
            // If "base" or "data" is missing or not an object, getJSONObject throws and the whole
            // call returns null.
            JSONObject baseObj = replyObj.getJSONObject("base");
            JSONObject dataObj = replyObj.getJSONObject("data");

            if (dataObj != null) {
                JSONArray dataArray = dataObj.getJSONArray("data");

                if (dataArray != null && dataArray.length() > 0) {
                    // An empty array gives null, not an empty list; an error partway through the
                    // loop returns the adverts added so far.
                    advertList = new ArrayList<Advert>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject advertObj = dataArray.getJSONObject(i);
                        if (advertObj != null) {
                            Advert advert = getAdvert(advertObj);

                            advertList.add(advert);
                        }
                    }
                }
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return advertList;
    }

    public Advert getAdvert(JSONObject advertObj) throws JSONException {
        Advert advert = new Advert();

        // Absent keys become 0 for the id or an empty string for the text fields.
        advert.setAdvertId(advertObj.optLong("id"));
        advert.setAdvertTitle(advertObj.optString("title"));
        advert.setAdvertUrl(advertObj.optString("url"));

        return advert;
    }
}
