package com.weltatra.yizhiliao.model;

import com.weltatra.yizhiliao.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names of the countries, provinces and cities that profiles give by id. The list comes from the
 * server (config/city) and is kept in SpUtils "city" as JSON:
 * [{"id":1,"name":..,"provinces":[{"id":11,"name":..,"cities":[{"id":1101,"name":..}]}]}].
 */
public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();
    private JSONArray countries;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /** The loaded countries, or null before readProvinceData found the list. */
    public JSONArray getCountryList() {
        return countries;
    }

    /** Loads the stored list; keeps the current one when none is stored. */
    public void readProvinceData() {
        try {
            countries = new JSONArray(SpUtils.getString("city"));
        } catch (JSONException e) {
            // nothing stored yet
        }
    }

    public String getCountry(int id) {
        JSONObject country = find(countries, id);
        return country != null ? country.optString("name") : null;
    }

    public String getProvince(int id) {
        JSONObject province = province(id);
        return province != null ? province.optString("name") : null;
    }

    public String getCity(int provinceId, int id) {
        JSONObject province = province(provinceId);
        JSONObject city = province != null ? find(province.optJSONArray("cities"), id) : null;
        return city != null ? city.optString("name") : null;
    }

    private JSONObject province(int id) {
        for (int i = 0; countries != null && i < countries.length(); i++) {
            JSONObject province = find(countries.optJSONObject(i).optJSONArray("provinces"), id);
            if (province != null) {
                return province;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray list, int id) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("id") == id) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }
}
