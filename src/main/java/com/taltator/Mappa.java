/*
 * Shows a Google map centred on the device location and lets the user pick a route and see its
 * stops as markers. The first press of the operations button downloads the route list in
 * RecuperaLinee, which then opens a full-screen picker dialog. Picking a route other than the
 * previous one downloads its andata and ritorno stops in RecuperaFermate into listaCompleta, and
 * disegnaMarker draws them; picking the same route again only redraws. The steps share the
 * fragment's fields linee, listaCompleta, the two route ids and the single dialog field, which
 * each step replaces and a later step dismisses.
 */
package com.taltator;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.draritix.listview_fermate.Fermata;
import com.draritix.listview_linee.Linea;
import com.draritix.listview_linee.LineaCustomAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenvefen.orariatb.R;
import com.taltator.listaOrdinata.Lista;
import com.mironex.CheckNetwork;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Mappa extends Fragment implements LocationListener{

	public GoogleMap googleMap;
	/**
	 * Static, so the inflated layout with its embedded map outlives one Mappa instance and can be
	 * handed back when inflating again fails.
	 */
	public static View viewMappa = null;
	/**
	 * Both endpoints take their base from the orariatb.server system property, with a fixed host
	 * when it is unset; only the path differs.
	 */
	private static final String LINK_LINEE=System.getProperty("orariatb.server", "http://service.atb.bergamo.it:8080") + "/tpl/rest/geo/routes_times/routes_list";
	private static final String LINK_FERMATE=System.getProperty("orariatb.server", "http://service.atb.bergamo.it:8080") + "/tpl/rest/geo/routes_times/route_stops_list";
	public Dialog dialog;
	public Button btnOperazioni;
	public List<Linea> linee=null;
	/**
	 * fermateAndata and fermateRitorno are rebuilt by each stops download, with direction flag 0
	 * and 1 respectively.
	 */
	public List<Fermata> fermateAndata=null;
	public List<Fermata> fermateRitorno=null;
	public String idLineaSelezionata;
	/**
	 * Route id chosen before the picker opened; comparing it with idLineaSelezionata decides
	 * between a new stops download and a plain redraw.
	 */
	public String idLineaSelezionataOld;
	public Lista listaCompleta=new Lista();
	
	
	
	/**
	 * Clears both route ids so a recreated page forgets the earlier choice, then builds or reuses
	 * the layout, sets up location tracking and wires the operations button.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	
		idLineaSelezionata="";
		idLineaSelezionataOld="";
		
		//inizializzo la view "fragment_mappa"
		
		if(viewMappa != null){
			
	         // A view kept from an earlier instance still sits in its old container; it has to be
	         // removed first, because a view can have only one parent.
	         ViewGroup parent = (ViewGroup) viewMappa.getParent();
	         if(parent != null){
	        
	            parent.removeView(viewMappa);
	         }
	      }

			// Inflating again can throw InflateException while the earlier map fragment still
			// exists; the catch below then falls back to the static view.
			try {
				//inflate a view from android XML 
				viewMappa=inflater.inflate(R.layout.fragment_mappa, container, false);	

				//recupero un istanza del "Button Operazioni" dal file xml
				btnOperazioni=(Button)viewMappa.findViewById(R.id.b_seleziona_Operazione);							
					
				// Estraggo un istanza di Google maps
				googleMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			
				// controllo la disponibilita di google maps sul Device 
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
				
				//se google play services non è presente..	
				if(status!=ConnectionResult.SUCCESS){ 

					// Showing status
					int requestCode = 10;
					// On this path the map gets no location, traffic or zoom setup, but the
					// operations button is still wired below.
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
					dialog.show();

				}
				else {
			
					googleMap.setMyLocationEnabled(true);
					googleMap.setTrafficEnabled(true);
								
					// Recupero la posizione precedente dell'utente -- per riuscire a centrare la mappa sulla posizione del download
					LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

					// Creo un criterio per specificare i parametri utilizzati per la creazione di un nuovo provider per il calcolo della posizione
					Criteria criteria = new Criteria();

					//Registro la classe "Mappa" come listener per aggiornamenti di posizione
					String provider = locationManager.getBestProvider(criteria, true);

					// getBestProvider with true returns only an enabled provider, and none when all
					// are off. The last known fix centres the map at once instead of waiting for the
					// first update.
					Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

					if(location!=null){
						onLocationChanged(location);
					}
					// Asks for updates at most every 20000 ms with no minimum distance; each fix
					// calls onLocationChanged, which recentres the map. With no enabled provider
					// nothing is requested.
					if(provider!=null) locationManager.requestLocationUpdates(provider, 20000, 0, this);
					
					// livello di Zoom verso il centro [0-21] dove 0 rappresenta il mondo e 21 corrisponde ad un isolato 

					googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);		
				}
				
			} catch (InflateException e) {
			
			 /* map is already there, just return view as it is */
				// A new instance takes its button and map from that view and the map fragment kept.
				btnOperazioni=(Button)viewMappa.findViewById(R.id.b_seleziona_Operazione);
				googleMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			
			}
		
		
	//listener per il pulsente del menu "Operazioni"	
	btnOperazioni.setOnClickListener(new View.OnClickListener(){
		// While no route list is held, a press downloads it and the task opens the picker when
		// done; later presses reuse the list and remember the current route so an unchanged pick
		// skips the stops download.
		public void onClick(View v){
			
			//controllo se non ho la lista delle linee scaricata
			if(linee==null){
				// Both ids are cleared so the first non-empty pick after the download always
				// counts as a change.
				idLineaSelezionataOld="";
				idLineaSelezionata="";
				//mostro una progress bar mentre scarico le linee 
				
				RecuperaLinee recuperaLinee= new RecuperaLinee();
				recuperaLinee.execute();
			}
			else{
				idLineaSelezionataOld=idLineaSelezionata;
				lineaPicker();
			}
		
		}
   });
 
	return viewMappa;
	
	}
	
	/**
	 * The map stops following the location when the fragment goes; the page, when made anew, asks
	 * for updates again.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}
	
	/**
	 * Each fix moves the camera onto it and zooms to level 10; the second zoom call repeats that
	 * level with a 2000 ms animation.
	 */
	@Override
	public void onLocationChanged(Location location){
					
		// recupero Latitudin e Longitudine
		double latitude=location.getLatitude();
		double longitude=location.getLongitude();
		LatLng latLng=new LatLng(latitude,longitude);
		
		//centriamo la viewMappa sulla posizione dell'utente
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		
		// livello di Zoom verso il centro [0-21] dove 0 rappresenta il mondo e 21 corrisponde ad un isolato
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
		
		// animazione grafica 
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);		
	}

	/**
	 * These three provider callbacks are required by LocationListener and do nothing here.
	 */
	@Override
	public void onProviderDisabled(String provider){

	}


	@Override
	public void onProviderEnabled(String provider){
		
	}


	@Override
	public void onStatusChanged(String provider,int status,  Bundle extras){

	}
	

	/**
	 * Needs linee to be non-null: the adapter lists it and the click handler indexes it by row
	 * position. The dialog is not cancellable, so it closes only through a row click.
	 */
	public void lineaPicker(){
		
		// Creazione del dialog
		dialog = new Dialog(getActivity());
		// requestFeature has to come before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,                      
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_linee);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		ListView listview=(ListView)dialog.findViewById(R.id.listaLinee);
		
		LineaCustomAdapter adapter=new LineaCustomAdapter(getActivity(), R.layout.riga_linee, linee);	
		
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		
			@Override 
			public void onItemClick(AdapterView<?> a, View view, int position,long id){
		
				btnOperazioni.setText(linee.get(position).getNomeLinea());		
				idLineaSelezionata=linee.get(position).getId();
				dialog.dismiss();
				// Example: with the old id "7", picking "7" redraws the current stops while
				// picking "9" downloads the stops of route "9". An empty id, from the placeholder
				// line, never starts a download.
				if(!idLineaSelezionata.equals(idLineaSelezionataOld)&&!(idLineaSelezionata.equals(""))){
					
																	
					RecuperaFermate recuperaFermate=new RecuperaFermate();
					recuperaFermate.execute();
					
				}
				else{
					
					disegnaMarker();
					
				}
			}
		});	

		
		
		dialog.show();
		
		
		
			
	}
	/**
	 * Clears all markers and adds one per entry of listaCompleta, titled with stop id and name;
	 * coordinates are stored as strings and parsed here, so a non-numeric value throws
	 * NumberFormatException on the UI thread. It then dismisses whatever dialog the field holds:
	 * the wait dialog after a download, or the already closed picker on a redraw.
	 */
	public void disegnaMarker(){
		
					googleMap.clear();
					
					for(int i=0;i<listaCompleta.size();i++){
											
						MarkerOptions markOpt=new MarkerOptions();
						markOpt.title(listaCompleta.get(i).getFermata().getIdFermata()+" ~ "+listaCompleta.get(i).getFermata().getNomeFermata());
	        			markOpt.position(new LatLng(Double.valueOf(listaCompleta.get(i).getFermata().getLatitudine()),Double.valueOf(listaCompleta.get(i).getFermata().getLongitudine())));
	        			markOpt.visible(true);
	        			markOpt.draggable(false);
	        			markOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));	
	        			googleMap.addMarker(markOpt);     			
					}
					dialog.dismiss();
		
		
	}

	
//################################################################################################################################

public class RecuperaFermate extends AsyncTask<Void,Void,Void>{

	/**
	 * Set from CheckNetwork in the background step; when false, no request is made.
	 */
	private boolean connessione;
	@Override
	protected void onPreExecute(){
			
		
		super.onPreExecute();
		connessione=false;
		
		
		// Replaces the picker in the shared dialog field with a non-cancellable wait dialog, which
		// disegnaMarker dismisses once the stops are in.
		dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,                      
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_attesa);
		
		dialog.show();
		
		
	}
	
	@Override
	protected Void doInBackground(Void... params){
	
		//controllo la connessione
		CheckNetwork controllaConnessione=new CheckNetwork(getActivity());
		connessione=controllaConnessione.isNetworkAvailable();
		
		if(connessione){
			
			POSTFermate(LINK_FERMATE);
		
		}
		
	return null;  		
	}
	
	@Override
	protected void onPostExecute(Void result){
		
		super.onPostExecute(result);
			 
	    // Draws whatever listaCompleta holds: without a connection it still has the previous
	    // route's stops, and after a failed request it has the stops parsed before the failure.
	    disegnaMarker();
			 
	}
 	
	
	/**
	 * Runs on the background thread: resets both direction lists and listaCompleta, posts a JSON
	 * body of device data, a timestamp and routeId, and expects an object with arrays andata and
	 * ritorno. Each stop goes into its direction list and, as a separate Fermata, into
	 * listaCompleta through inserisciOrd, with last argument 0 for andata and 1 for ritorno. Any
	 * exception is only logged, leaving what was parsed so far.
	 */
	public void POSTFermate(String url){
	
		fermateAndata=new ArrayList<Fermata>();
		fermateRitorno=new ArrayList<Fermata>();
		listaCompleta= new Lista();
		HttpClient httpclient = new DefaultHttpClient();
		
		try{
		
		
			HttpPost httpPost = new HttpPost(url);
				
			JSONObject dispositivo = new JSONObject();
			JSONObject datiDispositivo = new JSONObject();
			String android_id=Secure.getString(getActivity().getBaseContext().getContentResolver(), Secure.ANDROID_ID);
			datiDispositivo.accumulate("id", android_id);
			datiDispositivo.accumulate("platform", "Android");
			datiDispositivo.accumulate("languageCode", "Java");
			datiDispositivo.accumulate("language", "en");
			datiDispositivo.accumulate("osVersion", 18);
			datiDispositivo.accumulate("clientVersion", "0.0.1");
				
			// Seconds since the Unix epoch, not milliseconds.
			long epoch = System.currentTimeMillis()/1000;
			dispositivo.accumulate("device", datiDispositivo);
			dispositivo.accumulate("timestamp", epoch);
			// The only field that differs from the route-list request.
			dispositivo.accumulate("routeId", idLineaSelezionata);	
			
			String json = dispositivo.toString();
				
			StringEntity se=new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setHeader("User-agent", System.getProperty("http.agent"));
				
				
			HttpResponse httpResponse=httpclient.execute(httpPost);
				
				
			InputStream inputStream = httpResponse.getEntity().getContent();

					// convert inputstream to string
			if(inputStream != null){
						
				String esito=convertStreamToString(inputStream);
				
				JSONObject reader=new JSONObject(esito);
				
				JSONArray vettoreFermateAndata=reader.getJSONArray("andata");
				
				JSONArray vettoreFermateRitorno=reader.getJSONArray("ritorno");
					
				for(int i=0;i<vettoreFermateAndata.length();i++){
							
					// stopId has to parse as an int; a non-numeric id throws and ends parsing,
					// keeping the stops already added.
					fermateAndata.add(new Fermata(Integer.parseInt(vettoreFermateAndata.getJSONObject(i).getString("stopId")),vettoreFermateAndata.getJSONObject(i).getString("stopName"),vettoreFermateAndata.getJSONObject(i).getString("stopLat"),vettoreFermateAndata.getJSONObject(i).getString("stopLon"),0));
					// creo automaticamente una lista ordinata 
					listaCompleta.inserisciOrd(new Fermata(Integer.parseInt(vettoreFermateAndata.getJSONObject(i).getString("stopId")),vettoreFermateAndata.getJSONObject(i).getString("stopName"),vettoreFermateAndata.getJSONObject(i).getString("stopLat"),vettoreFermateAndata.getJSONObject(i).getString("stopLon"),0));  
				}
				for(int i=0;i<vettoreFermateRitorno.length();i++){
							
					fermateRitorno.add(new Fermata(Integer.parseInt(vettoreFermateRitorno.getJSONObject(i).getString("stopId")),vettoreFermateRitorno.getJSONObject(i).getString("stopName"),vettoreFermateRitorno.getJSONObject(i).getString("stopLat"),vettoreFermateRitorno.getJSONObject(i).getString("stopLon"),1));
					// creo automaticamente una lista ordinata 
					listaCompleta.inserisciOrd(new Fermata(Integer.parseInt(vettoreFermateRitorno.getJSONObject(i).getString("stopId")),vettoreFermateRitorno.getJSONObject(i).getString("stopName"),vettoreFermateRitorno.getJSONObject(i).getString("stopLat"),vettoreFermateRitorno.getJSONObject(i).getString("stopLon"),1));
				}    
			}else{
						
				// Reached only if the entity gives no content stream; the placeholder goes into
				// fermateAndata alone, and listaCompleta gets no entry.
				fermateAndata.add(new Fermata(0,"Non ci sono fermate disponibili", "", "" ,0));
				}
				
			
		}catch(Exception e){
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}finally{
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
			
		
	}

	
	private String convertStreamToString(InputStream is){
		
	// The \A delimiter matches only the start of input, so next() returns the whole stream as one
	// token in the platform charset; an empty stream yields no token and an empty string is
	// returned.
	Scanner s=new Scanner(is).useDelimiter("\\A");
	return s.hasNext() ? s.next() : "";
		
	}	

}
		
//################################################################################################################################

public class RecuperaLinee extends AsyncTask<Void,Void,Void>{

	private boolean connessione;
	
	@Override
	protected void onPreExecute(){
			
		
		super.onPreExecute();
		connessione=false;
		
		
		// Same non-cancellable wait dialog as the stops task; onPostExecute below dismisses it.
		dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,                      
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_attesa);
		
		dialog.show();
		
		
	}
	
	@Override
	protected Void doInBackground(Void... params){
	
		//controllo la connessione
		CheckNetwork controllaConnessione=new CheckNetwork(getActivity());
		connessione=controllaConnessione.isNetworkAvailable();
		
		if(connessione){
				
			// linee stays null without a connection or when POSTLinee returns null, and
			// onPostExecute checks for that.
			linee=POSTLinee(LINK_LINEE);
		
		}
		
	return null;  		
	}
	
	@Override
	protected void onPostExecute(Void result){
		
		super.onPostExecute(result);
			 
		dialog.dismiss();
		
		// Without a connection, or when the download failed, there are no lines to pick; the next
		// press tries again.
		if(linee==null)
			Toast.makeText(getActivity(), "Impossibile scaricare i dati, verificare la connessione a internet", Toast.LENGTH_LONG).show();
		else
			lineaPicker();
	}
 	
	
	/**
	 * Sends the same device JSON as the stops request, without routeId, and expects an object
	 * whose array linee gives routeId and routeLongName per item. Returns null if anything throws
	 * before the list is created, such as a failed request or a response without linee; an error
	 * inside the loop returns the routes parsed so far.
	 */
	private List<Linea> POSTLinee(String url){
		
		List<Linea> vettore=null;
		HttpClient httpclient = new DefaultHttpClient();
		
		try{
		  
			
			
			HttpPost httpPost = new HttpPost(url);
			
			JSONObject dispositivo = new JSONObject();
			JSONObject datiDispositivo = new JSONObject();
			String android_id=Secure.getString(getActivity().getBaseContext().getContentResolver(), Secure.ANDROID_ID);
			datiDispositivo.accumulate("id", android_id);
			datiDispositivo.accumulate("platform", "Android");
			datiDispositivo.accumulate("languageCode", "Java");
			datiDispositivo.accumulate("language", "en");
			datiDispositivo.accumulate("osVersion", 18);
			datiDispositivo.accumulate("clientVersion", "0.0.1");
			
			long epoch = System.currentTimeMillis()/1000;
			dispositivo.accumulate("device", datiDispositivo);
			dispositivo.accumulate("timestamp", epoch);
			
			String json = dispositivo.toString();
			
			StringEntity se=new StringEntity(json);
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setHeader("User-agent", System.getProperty("http.agent"));
			
			
			HttpResponse httpResponse=httpclient.execute(httpPost);
			
			
			InputStream inputStream = httpResponse.getEntity().getContent();

					// convert inputstream to string
			if(inputStream != null){
					
				String esito=convertStreamToString(inputStream);
				
				JSONObject reader=new JSONObject(esito);
				
				JSONArray vettoreLinee=reader.getJSONArray("linee");
					
				vettore=new ArrayList<Linea>();
						
				for(int i=0;i<vettoreLinee.length();i++){
							
					vettore.add(new Linea(vettoreLinee.getJSONObject(i).getString("routeId"),vettoreLinee.getJSONObject(i).getString("routeLongName")));
								
				}
			}else{
				vettore=new ArrayList<Linea>();
				// Placeholder with an empty id: picking it never starts a stops download, since
				// lineaPicker skips an empty id.
				vettore.add(new Linea("",""));
			}
			
				
		}catch(Exception e){
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
		
		return vettore;
	}
	
	private String convertStreamToString(InputStream is){
		
	Scanner s=new Scanner(is).useDelimiter("\\A");
	return s.hasNext() ? s.next() : "";
		
	}	
}

}
