// Stand-in for the Tencent map search SDK (com.tencent.lbssearch), written for this project.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class SearchResultObject extends BaseObject {
    /** Total number of matches; data holds one page of them. */
    public int count;
    public List<SearchResultData> data;

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public Location location;
    }
}
