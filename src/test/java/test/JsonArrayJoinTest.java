/*
 * Checks that UpdateMainDialog's joinJsonArray concatenates two JSON array strings into one array,
 * elements of the first before those of the second. The method is reached by reflection and its
 * string result parsed back into a JSONArray for comparison.
 */
package test;

import com.fr.invoke.Reflect;
import com.fr.json.JSONArray;

import junit.framework.TestCase;

public class JsonArrayJoinTest extends TestCase {

    public void testJoinJsonArray() throws Exception {
        String json1 = "[{\"_widget_1536046791340\":[\"选项6\"],\"_widget_1536046791351\":5,\"_widget_1536046791337\":\"2018-09-04\"}]";
        String json2 = "[{\"OK\":[\"选项8\"],\"TEST\":5,\"日期\":\"2018-09-04\"}]";
        JSONArray target = new JSONArray("[{\"_widget_1536046791340\":[\"选项6\"],\"_widget_1536046791351\":5," +
                "\"_widget_1536046791337\":\"2018-09-04\"},{\"OK\":[\"选项8\"],\"TEST\":5,\"日期\":\"2018-09-04\"}]");
        assertEquals(joinJsonArray(json1, json2), target);

        // 包含特殊字符的情况
        json1 = "[{\"_widget_1536046791340\":\"<>;/特殊字符\",\"_widget_1536046791351\":5}]";
        // The second case checks that markup-like characters in a string value pass through the
        // join unchanged.
        json2 = "[{\"OK\":[\"选项8\"],\"TEST\":5,\"日期\":\"2018-09-04\"}]";
        target = new JSONArray("[{\"_widget_1536046791340\":\"<>;/特殊字符\",\"_widget_1536046791351\":5}," +
                "{\"OK\":[\"选项8\"],\"TEST\":5,\"日期\":\"2018-09-04\"}]");
        assertEquals(joinJsonArray(json1, json2), target);
    }

    private JSONArray joinJsonArray(String json1, String json2) throws Exception {
        String result = "";
        try {
            // Looking the method up by name on the class lets the test call it without a dialog
            // instance and without public access.
            Reflect r = Reflect.on("com.fr.plugin.update.ui.dialog.UpdateMainDialog");
            result = (String) r.call("joinJsonArray", json1, json2).get();
        } catch (Exception e) {
            throw e;
        }
        // The result is parsed only after the call succeeds; any reflection failure has already
        // been rethrown and fails the test.
        return new JSONArray(result);
    }
}
