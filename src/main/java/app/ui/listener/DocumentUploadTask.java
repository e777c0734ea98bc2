/*
 * On confirmation, sends the fields of the document at index in the activity's document list to
 * the server as one POST. The request carries the document type id and auth headers, and the
 * response goes to the activity's requestCallback.
 */
package app.ui.listener;

import app.network.HttpClient;
import app.session.ServerUrls;
import app.map.model.ServiceItem;

import app.dialog.MessageDialog;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.views.activity.DocumentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentUploadTask implements MessageDialog.DialogCallback {
    public final DocumentActivity activity;
    public final int index;

    public DocumentUploadTask(DocumentActivity docActivity, int idx) {
        activity = docActivity;
        index = idx;
    }

    @Override
    public void onConfirm(MessageDialog messageDialog) {

        JSONArray fields = new JSONArray();
        // index must be valid in activity.documents, or get throws before anything is sent.
        for (ServiceItem item : activity.documents.get(index).fields) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", item.id);
                // a newly uploaded image is sent as its stream id
                object.put("value", item.streamId != null ? item.streamId : item.value);
                fields.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpClient client = HttpClient.create(MyApplication.currentActivity, ServerUrls.buildApiUrl("/driver/private/documents"));
        client.addParam("fields", fields);
        client.addParam("docTypeId", activity.documents.get(index).id);
        client.headers = MyApplication.getAuthHeaders();
        client.listener = activity.requestCallback;
        client.post2();

    }
}
