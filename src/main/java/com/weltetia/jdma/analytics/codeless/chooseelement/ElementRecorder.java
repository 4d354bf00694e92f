/*
 * Stores the choices made in choose mode, with every method synchronized on the instance. Native
 * elements are kept by element key in insertion order, and for each web view id the raw JSON it
 * last sent. hasSelectedElements and getElements both read that JSON through webSelection, which
 * treats missing, empty or malformed text as no selection.
 */
package com.weltetia.jdma.analytics.codeless.chooseelement;

import android.text.TextUtils;
import android.util.SparseArray;

import com.weltetia.jdma.analytics.codeless.bean.ElementBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The elements chosen so far: native views by element key, and for each web view the JSON its
 * page last sent, whose "selectedElements" array lists the web elements chosen there.
 */
public class ElementRecorder {

    /**
     * Keeps getElements in the order keys were first added; adding an existing key replaces its
     * bean but keeps its place.
     */
    private final LinkedHashMap<String, ElementBean> elements = new LinkedHashMap<>();

    private final SparseArray<String> webElements = new SparseArray<>();

    public synchronized void addElement(String elementKey, String path, String name) {
        elements.put(elementKey, new ElementBean(elementKey, path, name));
    }

    public synchronized ElementBean getElement(String elementKey) {
        return elements.get(elementKey);
    }

    public synchronized void removeElement(String elementKey) {
        elements.remove(elementKey);
    }

    public synchronized void registerWebView(int viewId) {
        // An already registered view keeps its JSON; a new one starts empty, which counts as no
        // selection.
        if (webElements.indexOfKey(viewId) < 0) {
            webElements.put(viewId, "");
        }
    }

    public synchronized void saveWebElements(int viewId, String json) {
        // Replaces the view's whole JSON without merging it with earlier sends, and registers an
        // unknown id.
        webElements.put(viewId, json);
    }

    public synchronized boolean hasSelectedElements() {
        // Native choices answer without parsing any web JSON.
        if (!elements.isEmpty()) {
            return true;
        }
        for (int i = 0; i < webElements.size(); i++) {
            if (webSelection(webElements.valueAt(i)).length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * All chosen elements: native ones as {elementId, path, name}, then the web ones as their
     * pages sent them.
     */
    public synchronized JSONArray getElements() throws JSONException {
        JSONArray array = new JSONArray();
        for (ElementBean bean : elements.values()) {
            JSONObject element = new JSONObject();
            element.put("elementId", bean.getElementId());
            element.put("path", bean.getPath());
            element.put("name", bean.getName());
            array.put(element);
        }
        for (int i = 0; i < webElements.size(); i++) {
            JSONArray selection = webSelection(webElements.valueAt(i));
            for (int j = 0; j < selection.length(); j++) {
                // Web entries are copied as sent, without the elementId, path and name shape that
                // native entries get.
                array.put(selection.get(j));
            }
        }
        return array;
    }

    public synchronized void clear() {
        elements.clear();
        webElements.clear();
    }

    private static JSONArray webSelection(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                // An object without a selectedElements array, or text that does not parse, yields
                // an empty array.
                JSONArray selection = new JSONObject(json).optJSONArray("selectedElements");
                if (selection != null) {
                    return selection;
                }
            } catch (JSONException ignored) {
            }
        }
        return new JSONArray();
    }
}
