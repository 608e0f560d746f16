/*
 * Shows a gift screen with two buttons: one shows a code fetched from a server and copies it to
 * the clipboard, the other opens a store app's details screen for a fixed package. On create, the
 * stored codeId (or -1) becomes code_id and is sent in a GET request. The asynchronous reply
 * replaces code_id, relabels the button and stores the code if none was stored yet. Until that
 * reply arrives, or if it fails, clicks copy the startup value.
 */
package ir.belnorex.Dowr7sec.Activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.library.SSSP;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends AppCompatActivity {

    private Button bt_bazzar,bt_code;
    private int code_id=-1;
    private String TAG="GiftActivity_log";
    private String code_url = "https://server.example/wp-content/themes/ringtone/api/get_code.php";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        bt_code = findViewById(R.id.bt_code);
        bt_bazzar = findViewById(R.id.bt_bazzar);
        // When no codeId has been saved, -1 is used and is sent to the server as id=-1.
        code_id=SSSP.getInstance(GiftActivity.this).getInt("codeId",-1);
        Log.d(TAG,"code_id: "+code_id);
        getCode_getMony(code_id,"0");
        // The request runs asynchronously, so this log still shows the stored value, not the
        // server's.
        Log.d(TAG,"code_id2: "+code_id);
        bt_code.setOnClickListener(v->{
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied value is the code on the button: the id read at startup until the
            // server's reply sets it.
            ClipData clip = ClipData.newPlainText("label",  ""+code_id);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(GiftActivity.this, getString(R.string.copy)+code_id, Toast.LENGTH_SHORT).show();
        });
        bt_bazzar.setOnClickListener(v->{
            openBazaarRate(GiftActivity.this, "ir.belnorex.Dowr");
        });


    }

    /**
     * The intent is restricted to the Bazaar package. If Bazaar is not installed, a toast says so.
     */
    public static void openBazaarRate(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + packageName));
        intent.setPackage("com.farsitel.bazaar");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "بازار نصب نیست", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends id and plus as query parameters of a GET request and handles the reply through
     * Volley's listeners. Each call builds its own request queue.
     */
    private void getCode_getMony(int id,String plus){
        final JSONObject jsonObject=new JSONObject();
        try {

            jsonObject.put("id", id);
            jsonObject.put("plus", plus);
        } catch (JSONException e) {
            // ignored
        }


        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // The base address is SSSP's code_url value, with the field as fallback. id and plus are
        // appended as they are, e.g. id -1 and plus "0" give "?id=-1&plus=0".
        StringRequest codeRequest = new StringRequest(Request.Method.GET, SSSP.getInstance(this).getString("code_url", code_url) +"?id="+id +"&plus="+plus,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Success " +response);
                        try {
                            // The reply must be a JSON object with integer code and mony members.
                            // A missing or non-integer member throws, which leaves the button and
                            // code_id unchanged.
                            JSONObject json=new JSONObject(response);
                            int code=json.getInt("code");
                            int mony=json.getInt("mony");
                            Log.d(TAG, "code_id " +code);
                            Log.d(TAG, "mony " +mony);
                            // Only the first code received is stored. Once codeId holds a
                            // non-negative value, later replies update the button and code_id but
                            // not the stored id. Example: stored -1 and reply code 42 store 42,
                            // and the button shows the your_number text followed by 42.
                            if(SSSP.getInstance(GiftActivity.this).getInt("codeId", -1)<0){
                                SSSP.getInstance(GiftActivity.this).putInt("codeId",code);
                            }
                            bt_code.setText(getResources().getString(R.string.your_number)+code);
                            code_id=code;


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, so the button keeps its layout text and copies
                        // keep the startup id.
                        Log.d(TAG, "Error response "+error);

                    }

                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Asks for a JSON reply; no other headers are set.
                headers.put("Accept", "application/json");

                return headers;
            }
        };
        requestQueue.add(codeRequest);
    }
}
