/*
 * Requests a doctor search from the server and returns the raw response text through a callback
 * supplied by the caller. The constructor stores the context and the listener, and getDoctors
 * encodes its four arguments into the query and starts an asynchronous request.
 */
package Communication;

import android.content.Context;
import android.net.Uri;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class GetDataFromServer {

    Context context;
    Responsible responsible;

    public GetDataFromServer(Context context, Responsible responsible) {
        this.context = context;
        this.responsible = responsible;
    }

    /**
     * Receives the outcome of a request: e carries the exception when the request fails, and
     * response carries the body text otherwise.
     */
    public interface Responsible {
        public void onResponse(Exception e, String response);
    }

    public void getDoctors(String id, String lat, String lng, String specilize){


        // Each value is percent-encoded so that a space or an ampersand in it cannot break the
        // query. The request gives up after 20000 ms (20 seconds) and reports that failure through
        // the callback.
        Ion.with(context).load("https://api.example/dalmevio/rest_users/search.json?role_id=" + Uri.encode(id) + "&latitude=" + Uri.encode(lat) + "&longitude=" + Uri.encode(lng) + "&speciality=" + Uri.encode(specilize))
                .setTimeout(20000)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The result is passed on unparsed, so the listener handles both parsing and
                // errors.
                responsible.onResponse(e, result);
            }
        });
    }
}
