/*
 * Wraps an org.json JSONObject and reads keys leniently: each getter checks has(key) first,
 * catches JSONException and returns a default instead of throwing. The string constructor leaves
 * jsonObject null if parsing fails, which callers can see through getJSONObject. ConverObjectToMap
 * turns an object's fields into a name-to-value map by reflection, a form the Map constructor
 * accepts.
 */
package com.syvirix.dt.china.moms;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONData {
    
    private JSONObject jsonObject = null;
    
    public JSONData() {
    }
    
    public JSONData(String jsonString) {
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            System.out.println("create JsonObject failed." + jsonObject);
            System.out.println("create JsonObject failed.");
            System.out.println("create JsonObject failed.");
            e.printStackTrace();
        }
    }
    
    public JSONData(Map map) {
        jsonObject = new JSONObject(map);
    }
    
    public static Map ConverObjectToMap(Object obj) {
         try {
              // get declared fields of target
              Field[] fields = obj.getClass().getDeclaredFields();
              Map map = new HashMap();
              for (int i = 0; i <= fields.length - 1; i++) {
                   fields[i].setAccessible(true);
                   map.put(fields[i].getName(), fields[i].get(obj));
              }
              return map;
         } catch (IllegalArgumentException e) {
              e.printStackTrace();
         } catch (IllegalAccessException e) {
              e.printStackTrace();
         }
         return null;
    }
    
    public JSONObject getJSONObject() {
        return jsonObject;
    }
    
    @Override
    public String toString() {
        return jsonObject.toString();
    }



    public String getString(String key){
        String result = null;
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
            if(result != null) {
                // A missing key, an empty string and the text "null" (how getString reads a JSON
                // null) all come back as null.
                if(result.equals("null") || result.length() == 0) {
                    result = null;
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public int getInt(String key){
        // -1 is returned both for a missing key and for a value getInt cannot coerce, so neither
        // can be told apart from a stored -1.
        int result = -1;
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public JSONArray getJSONArray(String key) {
        // Null for a missing key; a present value that is not an array is logged and also gives
        // null.
        JSONArray result = null;
        
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
