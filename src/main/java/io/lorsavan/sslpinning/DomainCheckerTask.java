/*
 * Checks one domain in the background with an HTTPS request through an OkHttp client pinned to
 * that domain's fingerprints, then shows the result as an icon. doInBackground stores the outcome
 * in isValid. AsyncTask runs onPostExecute on the UI thread after that, and it reads the flag to
 * pick the image.
 */
package io.lorsavan.sslpinning;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.lorsavan.sslpinning.models.Domain;

import java.io.IOException;
import java.security.cert.Certificate;

public class DomainCheckerTask extends AsyncTask<Domain, Void, Void> {

    private ImageView mImageView;
    private boolean isValid = false;

    public DomainCheckerTask(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    @Override
    protected Void doInBackground(Domain... params) {
        Domain domain = params[0];
        try {
            Request request = new Request.Builder().url(domain.getUri().toString()).build();
            OkHttpClient client = createClient(domain);
            // A pin mismatch, TLS error or network failure throws here and lands in the catch,
            // marking the domain insecure.
            Response response = client.newCall(request).execute();
            response.body().close();
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            // An empty pin list gives a pinner with no pins, so only ordinary certificate checks
            // apply and each peer certificate's pin is logged.
            if(domain.getFingerprints().size() == 0) {
                for (Certificate cert : response.handshake().peerCertificates()) {
                    String pin = CertificatePinner.pin(cert);
                    Log.d("PIN", domain.getName()+": "+pin);
                }
            }
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(isValid) {
            mImageView.setImageResource(R.drawable.ic_secure);
        } else {
            mImageView.setImageResource(R.drawable.ic_insecue);
        }
    }

    /**
     * Each fingerprint is registered against the URI's host only, so the pins cover requests to
     * that exact host name.
     */
    private OkHttpClient createClient(Domain domain) {
        OkHttpClient client = new OkHttpClient();
        CertificatePinner.Builder builder = new  CertificatePinner.Builder();
        for (String fingerprint : domain.getFingerprints()) {
            builder.add(domain.getUri().getHost(), fingerprint);
        }
        client.setCertificatePinner(builder.build());
        return client;
    }

}
