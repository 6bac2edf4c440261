/*
 * Shows the user's saved favourites (a route, a stop and a direction) from the local SQLite table
 * "Preferiti", and lets the user filter them, delete one after confirmation, or tap one to
 * download its upcoming trips. CaricaPreferiti reads the table in the background and installs a
 * new adapter, and it runs each time the page becomes visible and after each deletion. A tap
 * stores the favourite's route, stop, direction and the current date and time in fields, then
 * starts RecuperaOrari, which posts them as JSON and fills orari. orariPicker then shows one trip
 * at a time and moves between trips with two buttons. All three stages share the single dialog
 * field for their waiting or confirmation dialog.
 */
package com.ralmera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draritix.listview_orari.Orario;
import com.draritix.listview_orari.OrarioCustomAdapter;
import com.database.PreferitiReaderDbHelper;
import com.zenvefen.orariatb.R;
import com.ralmera.preferito.Preferito;
import com.ralmera.preferito.PreferitoCustomAdapter;
import com.mironex.CheckNetwork;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Preferiti extends Fragment {
	
	public Button btnPrecedente;
	public Button btnSuccessiva;
	public int direzioneScelta;
	public int idFermataSelezionata;
	public TextView testoEliminazione;
	public LinearLayout layoutRicerca;
	public LinearLayout layoutOrario;
	public String idLineaSelezionata;
	public String[] data;
	public String[] ora;
	public int posizionePreferito;
	/**
	 * Built once, when the class loads: the base comes from the "orariatb.server" system property,
	 * or the default when it is unset, and the trips_list path is appended.
	 */
	private static final String LINK_ORARI = System.getProperty("orariatb.server", "http://service.atb.bergamo.it:8080") + "/tpl/rest/geo/routes_times/trips_list";
	/**
	 * Holds whichever dialog was created last: a waiting dialog from either task or the delete
	 * confirmation. Each creator overwrites it, so every dismiss() acts on the most recent one.
	 */
	public Dialog dialog;
	/**
	 * One inner list per trip, holding that trip's stops from the selected stop onward. Stays null
	 * until a download runs with a connection.
	 */
	public List<List<Orario>> orari = null;
	public ListView lvOrari = null;
	/**
	 * Index in orari of the trip on screen; the two buttons keep it between 0 and orari.size() -
	 * 1.
	 */
	public int contatoreOrari;
	/**
	 * Static, so it is shared across instances of this fragment; onCreateView detaches it before
	 * inflating a replacement.
	 */
	public static View viewPreferiti = null;
	public ListView listViewPreferiti;
	public PreferitoCustomAdapter adapter;
	public List<Preferito> listaPreferiti;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier call can still be attached to a parent, so it is removed
		// from that parent first.
		if (viewPreferiti != null) {
	        ViewGroup parent = (ViewGroup) viewPreferiti.getParent();
	        if (parent != null) {
	        	parent.removeView(viewPreferiti);
	        }
	    }
		// If inflation throws InflateException, the catch block returns the static view as it
		// already is.
		try{
		viewPreferiti = inflater.inflate(R.layout.fragment_preferiti, container, false);
		
		listViewPreferiti = (ListView) viewPreferiti.findViewById(R.id.listaPreferiti);
		final TextView inputSearch = (TextView) viewPreferiti.findViewById(R.id.inputSearch);
		
		listViewPreferiti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		    	// Kept in fields because RecuperaOrari reads them later on its background thread.
		    	idLineaSelezionata = adapter.getItem(position).getIdLinea();
		    	idFermataSelezionata = adapter.getItem(position).getIdFermata();
		    	direzioneScelta = adapter.getItem(position).getDirezione();
		    	// The pattern "dd/MM/yyyy HH:mm" splits into data = {dd, MM, yyyy} and ora = {HH,
		    	// mm}. POSTOrari reassembles them as yyyyMMddHHmm followed by "00".
		    	SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALIAN);
				String newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));
				data = newtime.split("\\ ")[0].split("\\/");
				ora = newtime.split("\\ ")[1].split("\\:");
				// Each favourite's trips start from the first one.
				contatoreOrari = 0;
		    	new RecuperaOrari().execute();
		    }
		});
		
		listViewPreferiti.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    @Override
		    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos,
		            long id) {
		    	// Saved because the confirmation dialog's button reads it only after the user
		    	// answers.
		    	posizionePreferito = pos;
		    	eliminaPreferito();
		        return true;
		    }
		});
		
		/**
		 * Enabling Search Filter
		 * */
		inputSearch.addTextChangedListener(new TextWatcher() {
			 
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            	 // The restored search text comes back before the first load, with no adapter yet.
            	 if (adapter == null) return;
            	 // When characters were removed (count < before), resetData is called before the
            	 // filter is run with the new text.
            	 if (count<before)
                 {
                     adapter.resetData();
                 }
            	adapter.getFilter().filter(cs.toString());
            }
 
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }
 
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
		} catch (InflateException e) {
			/* layout gia' presente, restituisco la view cosi' com'e' */
		}		
		return viewPreferiti;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	        // The adapter is created only by CaricaPreferiti, so the list stays empty until this
	        // page has been shown at least once.
	        if (isVisibleToUser) {
	            // action if the page is visible
	        	new CaricaPreferiti().execute();
	        }
	}
	
	/**
	 * Called on the UI thread from RecuperaOrari.onPostExecute. It expects orari to hold at least
	 * one trip and contatoreOrari to be 0, which the tap handler sets.
	 */
	public void orariPicker() {
		layoutOrario = (LinearLayout) viewPreferiti.findViewById(R.id.l_orari);
		layoutRicerca = (LinearLayout) viewPreferiti.findViewById(R.id.l_preferiti);
		btnSuccessiva = (Button) viewPreferiti.findViewById(R.id.b_successiva);
		btnPrecedente = (Button) viewPreferiti.findViewById(R.id.b_precedente);
		// On the first trip this button means "back to the favourites" rather than "previous
		// trip".
		btnPrecedente.setText("Indietro");
		
		lvOrari = (ListView) viewPreferiti.findViewById(R.id.l_listaOrari);
		
		OrarioCustomAdapter adapter = new OrarioCustomAdapter(getActivity(), R.layout.riga_orari, orari.get(contatoreOrari));
		lvOrari.setAdapter(adapter);

		// On the last trip the increment overshoots and is clamped back. With 3 trips and the
		// counter at 2, it becomes 3, fails the "< 3" check and returns to 2, so the view does not
		// change.
		btnSuccessiva.setOnClickListener(new View.OnClickListener() {
					public synchronized void onClick(View v) {
						lvOrari.clearChoices();
						if (contatoreOrari >= 0 && contatoreOrari < orari.size()) {
							contatoreOrari++;
							if (contatoreOrari < orari.size()) {
								OrarioCustomAdapter adapter = new OrarioCustomAdapter(getActivity(), R.layout.riga_orari, orari.get(contatoreOrari));
								lvOrari.setAdapter(adapter);
								btnPrecedente.setText("Precedente");
							} else {
								contatoreOrari = orari.size() - 1;
							}
						}
					}
				});
		// From trip 1 the counter goes to 0 and the label becomes "Indietro". From 0 it goes to
		// -1, is reset to 0, and the favourites layout comes back without changing the adapter.
		btnPrecedente.setOnClickListener(new View.OnClickListener() {
					public synchronized void onClick(View v) {
						lvOrari.clearChoices();
						if (contatoreOrari >= 0 && contatoreOrari < orari.size()) {
							contatoreOrari--;
							if (contatoreOrari >= 0) {
								OrarioCustomAdapter adapter = new OrarioCustomAdapter(getActivity(), R.layout.riga_orari, orari.get(contatoreOrari));
								lvOrari.setAdapter(adapter);
								btnPrecedente.setText("Precedente");
								if (contatoreOrari == 0) {
									((Button) viewPreferiti.findViewById(R.id.b_precedente)).setText("Indietro");
								}
							} else {
								contatoreOrari = 0;
								layoutRicerca.setVisibility(View.VISIBLE);
								layoutOrario.setVisibility(View.GONE);
							}
						}
					}
				});

		// The trip layout is shown first, and the waiting dialog that RecuperaOrari left in the
		// dialog field is dismissed last.
		layoutRicerca.setVisibility(View.GONE);
		layoutOrario.setVisibility(View.VISIBLE);
		
		dialog.dismiss();
	}
	
	/**
	 * Chiedo conferma all'utente e in caso affermativo elimino
	 * dal database il preferito selezionato.
	 * */
	@SuppressLint("ShowToast")
	public void eliminaPreferito() {
		// Replaces the shared dialog field with the confirmation dialog. Because it is not
		// cancelable, only its two buttons close it.
		dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_elimina_preferito);
		// A transparent window background, so only the layout content is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		testoEliminazione = (TextView) dialog.findViewById(R.id.tv_eliminaPreferito);
		Button btnAggiungi = (Button) dialog.findViewById(R.id.b_elimina_preferito);
		Button btnEsci = (Button) dialog.findViewById(R.id.b_annulla);
		testoEliminazione.setText("Vuoi davvero eliminare il preferito '"+ adapter.getItem(posizionePreferito).getNomePreferito()+"'?");
		btnAggiungi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PreferitiReaderDbHelper gestorePreferiti = new PreferitiReaderDbHelper(getActivity());
				SQLiteDatabase db = gestorePreferiti.getReadableDatabase();
				
				//elimino dal db il record
				String selection = "_id = ?";
				// The row is deleted by the favourite's _id, taken from the adapter entry at the
				// stored position.
				String[] selectionArgs = { String.valueOf(adapter.getItem(posizionePreferito).getIdPreferito()) };
				db.delete("Preferiti", selection, selectionArgs);
				
				db.close();
				
				// The name is read from the current adapter before the reload below replaces it.
				Toast.makeText(getActivity(), "Il preferito '"+ adapter.getItem(posizionePreferito).getNomePreferito()+"' e' stato elminato correttamente.", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				// Reloading rebuilds listaPreferiti and the adapter, so the deleted row disappears
				// from the list.
				new CaricaPreferiti().execute();
			}
		});
		btnEsci.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Classe secondaria che estende AsynkTask ed e' responsabile
	 * del caricamento dei preferiti dal database.
	 * */
	private class CaricaPreferiti extends AsyncTask<Void, Void, Void> {

		/**
		 * The list is created here on the UI thread, before doInBackground fills it. The waiting
		 * dialog goes into the shared dialog field, and onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listaPreferiti = new ArrayList<Preferito>();
			/** Mostro il dialog di attesa */
			dialog = new Dialog(getActivity());
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_attesa);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			PreferitiReaderDbHelper gestorePreferiti = new PreferitiReaderDbHelper(getActivity());
			SQLiteDatabase db = gestorePreferiti.getReadableDatabase();
			// Columns are read by position below, so their order must match this projection. Rows
			// come sorted by favourite name.
			String[] projection = {"_id", "nomePreferito", "idLinea", "nomeLinea", "idFermata", "nomeFermata", "direzione"};
			/** Specifico l'ordine in cui voglio i valori */
			String sortOrder = "nomePreferito ASC";
			Cursor cursor = db.query("Preferiti", projection, null, null, null, null, sortOrder);
			
			while (cursor.moveToNext()) {
				Preferito mioPreferito = new Preferito();
				mioPreferito.setIdPreferito(Integer.parseInt(cursor.getString(0)));
				mioPreferito.setNomePreferito(cursor.getString(1));
				mioPreferito.setIdLinea(cursor.getString(2));
				mioPreferito.setNomeLinea(cursor.getString(3));
				mioPreferito.setIdFermata(Integer.parseInt(cursor.getString(4)));
				mioPreferito.setNomeFermata(cursor.getString(5));
				mioPreferito.setDirezione(Integer.parseInt(cursor.getString(6)));
				listaPreferiti.add(mioPreferito);
			}
			
			cursor.close();
			db.close();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// When the table has no rows, one Preferito made with the no-argument constructor is
			// added, so the adapter always holds at least one entry.
			if (listaPreferiti.size() == 0)
				listaPreferiti.add(new Preferito());
			// A new adapter is made on every load; the search filter and both click handlers read
			// this field.
			adapter = new PreferitoCustomAdapter(getActivity(), R.layout.riga_news, listaPreferiti);
			listViewPreferiti.setAdapter(adapter);
			
			dialog.dismiss();
		}

	}

	public class RecuperaOrari extends AsyncTask<Void, Void, Void> {
		/**
		 * Set in the background and read in onPostExecute; onPreExecute resets it to false for
		 * each run.
		 */
		private boolean connessione;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			connessione = false;
			/** Mostro il dialog di attesa */
			dialog = new Dialog(getActivity());
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog_attesa);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			CheckNetwork controllaConnessione = new CheckNetwork(getActivity());
			connessione = controllaConnessione.isNetworkAvailable();
			if (connessione) {
				// With an empty route id no request is sent. orari gets one trip with one blank
				// Orario, so orariPicker still finds element 0.
				if(!idLineaSelezionata.equals(""))
					POSTOrari(LINK_ORARI);
				else {
					orari = new ArrayList<List<Orario>>();
					List<Orario> temp = new ArrayList<Orario>();
					temp.add(new Orario("", "", "", "", ""));
					orari.add(temp);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Without a connection nothing was downloaded: the favourites stay on screen.
			if (!connessione) {
				dialog.dismiss();
				Toast.makeText(getActivity(), "Impossibile scaricare i dati, verificare la connessione a internet", Toast.LENGTH_LONG).show();
				return;
			}
			// avvio le modifiche sulla grafica
			orariPicker();
		}

		/**
		 * Invio via POST al server i dati della tratta scelta dall'utente
		 * e ricevo la lista di fermate intercettate dai bus.
		 * 
		 * @param url
		 *            Indirizzo del servizio degli orari
		 * */
		@SuppressLint("SimpleDateFormat")
		public List<List<Orario>> POSTOrari(String url) {
			// Returns null in every path; the result is left in the orari field. Every failure
			// path sets orari to a single trip holding one message row, so the screen always has
			// something to show.
			List<Orario> temp;
			String esito;
			HttpClient httpclient = new DefaultHttpClient();
			
			try {
				HttpPost httpPost = new HttpPost(url);

				JSONObject dispositivo = new JSONObject();
				JSONObject datiDispositivo = new JSONObject();
				JSONObject datiOrari = new JSONObject();

				// Inserisco i dati del dispositivo
				datiDispositivo.accumulate("id", Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),	Settings.Secure.ANDROID_ID));
				datiDispositivo.accumulate("platform", "Android");
				datiDispositivo.accumulate("languageCode", "Java");
				datiDispositivo.accumulate("language", "en");
				datiDispositivo.accumulate("osVersion", 18);
				datiDispositivo.accumulate("clientVersion", "0.0.1");
				long epoch = System.currentTimeMillis();

				dispositivo.accumulate("device", datiDispositivo);
				// Seconds are always sent as "00", and the date and time come from the moment the
				// favourite was tapped.
				datiOrari.accumulate("tripDateTime", data[2] + data[1] + data[0] + ora[0] + ora[1] + "00");
				datiOrari.accumulate("direction", direzioneScelta);
				datiOrari.accumulate("stopId", idFermataSelezionata);
				datiOrari.accumulate("routeId", idLineaSelezionata);
				dispositivo.accumulate("tripData", datiOrari);
				dispositivo.accumulate("timestamp", epoch);

				String json = dispositivo.toString();
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				// The value is taken from the "http.agent" system property.
				httpPost.setHeader("User-agent", System.getProperty("http.agent"));

				HttpResponse response = httpclient.execute(httpPost);

				/** Presa della risposta */
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				// convert inputstream to string
				if (inputStream != null) {
					esito = convertStreamToString(inputStream);
					JSONObject reader = new JSONObject(esito);
					if (!reader.isNull("corse")) {
						JSONArray vettoreCorse = reader.getJSONArray("corse");
						orari = new ArrayList<List<Orario>>();
						boolean intercettato = false;
						// Within each trip, stops before the selected stop are skipped.
						// intercettato turns true at the matching stopId, stays true for the rest
						// of that trip, and is reset afterward. For stops 10, 20, 30 with 20
						// selected, the trip keeps 20 and 30. A trip that never reaches the stop
						// is still added, as an empty list.
						for (int i = 0; i < vettoreCorse.length(); i++) {
							List<Orario> corsetta = new ArrayList<Orario>();
							JSONArray vettoreTemporaneo = vettoreCorse.getJSONObject(i).getJSONArray("fermate");
							for (int j = 0; j < vettoreTemporaneo.length(); j++) {
								JSONObject fermatina = vettoreTemporaneo.getJSONObject(j);
								if (Integer.parseInt(fermatina.getString("stopId")) == idFermataSelezionata) {
									intercettato = true;
								}
								if (intercettato) {
									DateFormat formatter = new SimpleDateFormat("HH:mm");
									// departureTime is the timetable's time read as UTC, in epoch
									// milliseconds, so it is formatted as HH:mm in UTC.
									formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
									// Worked example: a departureTime of 3600000 formats as
									// "01:00" in UTC. Parsing the hour gives 1, so the stored text
									// is "1:00", without the leading zero.
									String[] orettina = formatter.format(new Date(Long.parseLong(fermatina.getString("departureTime")))).split("\\:");
									int oraNumerica = Integer.parseInt(orettina[0]);
									String stopTimeString = String.valueOf(oraNumerica) + ":" + orettina[1];

									// The same time string fills both time arguments of Orario.
									corsetta.add(new Orario(fermatina.getString("stopId"), fermatina.getString("stopName"), stopTimeString, stopTimeString, fermatina.getString("stopSequence")));
								}
							}
							orari.add(corsetta);
							intercettato = false;
						}
					} else {
						// When "corse" is missing or JSON null, one trip holding a single message
						// row is shown instead.
						orari = new ArrayList<List<Orario>>();
						temp = new ArrayList<Orario>();
						temp.add(new Orario("","Non esistono corse per la fermata selezionata!","","",""));
						orari.add(temp);
					}
				} else {
					orari = new ArrayList<List<Orario>>();
					temp = new ArrayList<Orario>();
					temp.add(new Orario("","L'applicazione non \u00cb riuscita a scaricare gli orari correttamente, "+ "verificare i dati impostati e riprovare la ricerca.","","",""));
					orari.add(temp);
				}
			}

			catch (Exception e) {
				// Any failure, from the network, the JSON or number parsing, is logged, and orari
				// is replaced as described on the next line.
				Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
				// A failed download shows its message, not the trips of an earlier one.
				orari = new ArrayList<List<Orario>>();
				temp = new ArrayList<Orario>();
				temp.add(new Orario("","L'applicazione non \u00cb riuscita a scaricare gli orari correttamente, "+ "verificare i dati impostati e riprovare la ricerca.","","",""));
				orari.add(temp);
			}
			finally {
				// Runs in every path, including after an exception, and shuts down the client's
				// connections.
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		/**
		 * Convert the http response recevide to a string so i can use in the
		 * JSONObject constructor
		 * */
		private String convertStreamToString(InputStream is) {
			// The "\A" delimiter makes the whole stream a single token. An empty stream yields "",
			// and the JSONObject constructor rejects that with an exception, which the catch in
			// POSTOrari handles.
			Scanner s = new Scanner(is).useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		}
	}
}
