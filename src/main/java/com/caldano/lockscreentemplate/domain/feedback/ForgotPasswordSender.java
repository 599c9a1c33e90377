package com.caldano.lockscreentemplate.domain.feedback;

import android.content.Context;
import android.os.AsyncTask;

import com.veara.lock.screen.ios11.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the PIN to the recovery e-mail by posting a form, as FeedbackSender posts the feedback
 * form. The endpoint is the string resource forgot_password_form_url.
 */
public class ForgotPasswordSender {

    /**
     * Call on the main thread, as AsyncTask.execute requires. The listener is called there too.
     */
    public static void sendForgotenPassword(Context context, String email, String pin,
                                            FormSubmitTask.FormSubmitListener listener) {
        new FormSubmitTask(context.getString(R.string.forgot_password_form_url), listener)
                .execute(email, pin);
    }

    /**
     * Posts email and pin in the background and reports the result on the main thread. Only a
     * successful HTTP status counts as sent.
     */
    public static class FormSubmitTask extends AsyncTask<String, Void, Boolean> {

        public interface FormSubmitListener {
            void onPostExecute(boolean success);
        }

        private final String url;
        private final FormSubmitListener listener;

        public FormSubmitTask(String url, FormSubmitListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the email and params[1] the PIN, in the order sendForgotenPassword
            // passes them.
            RequestBody body = new FormBody.Builder()
                    .add("email", params[0])
                    .add("pin", params[1])
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try {
                // Blocking call, which is allowed here because this runs off the main thread.
                Response response = new OkHttpClient().newCall(request).execute();
                boolean sent = response.isSuccessful();
                // The body is never read. Closing releases the connection.
                response.close();
                return sent;
            } catch (IOException e) {
                // A network failure reports false, the same as a non-2xx status.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // success is never null, because doInBackground only returns true or false.
            listener.onPostExecute(success);
        }
    }
}
