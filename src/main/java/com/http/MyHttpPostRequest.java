/*
 * Sends one form-encoded POST off the UI thread, with the URL in the first argument and the value
 * of the single field query in the second, and returns the response body split into lines. Each
 * line keeps a platform line separator appended and goes in the next slot of a 600-slot array;
 * slots after the last line stay null. A failure while building, sending or opening the response
 * returns the array with every slot null.
 */
package com.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MyHttpPostRequest extends AsyncTask<String, Void, String[]> {

	@Override
	protected String[] doInBackground(String... params) {
		
		Log.d("MESSAGGIO", "Sono nel doInBack della classe HTTP - 1");
		
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(params[0]);
        
        
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        
        postParameters.add(new BasicNameValuePair("query",params[1]));
                
        // Fixed capacity of 600 lines; since every stored line is non-null, the first null slot
        // marks the end of the body.
        String[] rispostaGrezza=new String[600];
  

        //creazione istanza Buffered Reader
 		BufferedReader reader;
 		//creazione buffer di stringhe
 		StringBuffer buf;
 		
		try {
			Log.d("MESSAGGIO", "Sono nel doInBack della classe HTTP - 2");
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
	        httppost.setEntity(formEntity);
	        Log.d("MESSAGGIO", "Sono prima di eseguire la richiesta");
	        HttpResponse response = httpclient.execute(httppost);
	        Log.d("MESSAGGIO", "Sono sono dopo l'esecuzione della richiesta");
	        
	        reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
 			buf = new StringBuffer("");
		} catch (Exception e) {
			// Nothing has been read yet, so every slot is still null.
			return rispostaGrezza;
		}
		try {
 			String line = "";
 			int indice=0;
 			String lineSeparator = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) { 
              buf.append(line + lineSeparator);
              // Example: a body "a\nb" puts "a" plus the separator in slot 0 and "b" plus the
              // separator in slot 1; readLine strips the original terminator, so the platform
              // separator replaces it.
              rispostaGrezza[indice]=line+lineSeparator;
              indice++;
            }
            reader.close();
		} catch (Exception e) {
			// A read error, or a 601st line, closes the reader and returns every slot null, as a
			// failure before reading does, not the lines already stored.
			try {
				reader.close();
			} catch (Exception chiusura) {
			}
			return new String[600];
		}
		return rispostaGrezza;
       
	}


}
