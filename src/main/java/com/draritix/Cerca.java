package com.draritix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.draritix.listview_direzioni.Direzione;
import com.draritix.listview_direzioni.DirezioneCustomAdapter;
import com.draritix.listview_fermate.Fermata;
import com.draritix.listview_fermate.FermataCustomAdapter;
import com.draritix.listview_linee.Linea;
import com.draritix.listview_linee.LineaCustomAdapter;
import com.draritix.listview_orari.Orario;
import com.draritix.listview_orari.OrarioCustomAdapter;
import com.database.PreferitiReaderDbHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenvefen.orariatb.R;
import com.mironex.CheckNetwork;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the search screen. The user picks a line, a direction, a stop, a date and a time, then
 * downloads the matching trips via three JSON POST requests. The fragment is also the map's
 * location listener.
 */
public class Cerca extends Fragment implements LocationListener, GoogleMap.OnMarkerClickListener
{
	public Button btnData, btnOra, btnLinea, btnDirezione, btnPartenza, btnCerca, btnAggiungiPreferito, 
	btnSuccessiva, btnPrecedente;
	public EditText nomePreferito;
	public String giornoSelezionato, meseSelezionato;
	/**
	 * A stop id of 0 means no stop is chosen, and the search button checks for it. For the
	 * direction, 0 is "Andata" and 1 is "Ritorno".
	 */
	public int idFermataSelezionata, direzioneScelta;
	public boolean lineeScaricate;
	/**
	 * This is the index of the timetable page shown.
	 */
	public int contatoreOrari;
	public boolean connessione; // per indicare la presenza o meno della connessione
	private final static String LINK_LINEE= System.getProperty("orariatb.server", "http://service.atb.bergamo.it:8080") + "/tpl/rest/geo/routes_times/routes_list";
	private final static String LINK_FERMATE=System.getProperty("orariatb.server", "http://service.atb.bergamo.it:8080") + "/tpl/rest/geo/routes_times/route_stops_list";
	private final static String LINK_ORARI=System.getProperty("orariatb.server", "http://service.atb.bergamo.it:8080") + "/tpl/rest/geo/routes_times/trips_list";
	/**
	 * One field is shared by every picker and wait dialog. Listeners read the field when they run,
	 * so they act on whichever dialog was assigned last.
	 */
	public Dialog dialog;
	public TimePicker tPOra;
	public DatePicker dPData;
	public List<Linea> linee=null; // vettore contenente gli oggetti acnesi al path della linea; lo usiamo nel riempimento della listView
	public List<Direzione> direzioni=null;
	public List<Fermata> fermateAndata=null;
	public List<Fermata> fermateRitorno=null;
	public List<List<Orario>> orari=null;
	public ListView lvOrari=null;
	public FermataCustomAdapter adapter=null;
	public String idLineaSelezionata; 
	public View viewCerca=null;
    public GoogleMap googleMap=null;
    public Dialog dialogMappa;
    public SupportMapFragment mappaNellaDialog=null;
    public double diagonalInches;
    public LinearLayout layoutOrari, layoutRicerca;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		viewCerca=inflater.inflate(R.layout.fragment_cerca, container, false); //uso la var di gruppo solo per questo frame
        
		/*inizializzo tutte le variabili necessarie allo scaricamento dal sito dell'ATB, in caso riapro la pagina
		 * tutte le informazioni scaricate e le impostazioni devono essere riprese*/
		this.lineeScaricate=false;
		// An empty string means no line is chosen. The stop and search buttons test for it.
		this.idLineaSelezionata="";
		this.direzioneScelta=0;
		this.idFermataSelezionata=0;
        
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float widthDPI = metrics.xdpi;
        float heightDPI = metrics.ydpi;
        float widthInches = widthPixels / widthDPI;
        float heightInches = heightPixels / heightDPI;
        // The diagonal is computed in inches from pixels and dpi. For example, 1080x1920 at 480
        // dpi gives 2.25 by 4 inches, a diagonal of about 4.59.
        this.diagonalInches = Math.sqrt(
                (widthInches * widthInches)
                        + (heightInches * heightInches));
        
		btnLinea=(Button) this.viewCerca.findViewById(R.id.b_informazioni);
        btnOra=(Button) this.viewCerca.findViewById(R.id.b_ora);
        btnData=(Button)this.viewCerca.findViewById(R.id.b_data);
        btnDirezione=(Button) this.viewCerca.findViewById(R.id.b_direzione);
        btnPartenza=(Button) this.viewCerca.findViewById(R.id.b_fermataPartenza);
        btnCerca=(Button) this.viewCerca.findViewById(R.id.b_cercaCorsa);
        btnAggiungiPreferito=(Button) this.viewCerca.findViewById(R.id.b_aggiungi_preferito);
        
        //METTO NEL BOTTONE DELLA DATA E DELL'ORA LA DATA E L'ORA DI SISTEMA 
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALIAN);
        String currentDataTime = sdfDateTime.format(new Date(System.currentTimeMillis()));
    	// The text is split on the space into date and time. The buttons must keep the
    	// "dd/MM/yyyy" and "HH:mm" formats, because their pickers and POSTOrari parse them back.
    	this.btnData.setText(currentDataTime.split("\\ ")[0]);
    	this.btnOra.setText(currentDataTime.split("\\ ")[1]);
        
    	this.btnLinea.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				if(lineeScaricate==false) //non ancora scaricate
				{
					new RecuperaLinee().execute(); //recupero le linee da lista
				}
				else //OGGETTI GIA' RECUPERATI, NON VADO AD AFFATICARE IL SERVER!
				{
					lineaPicker(); //generazione dialog della linea
				}
			}
        });
        
        this.btnOra.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				hourPick(Integer.valueOf(String.valueOf(btnOra.getText()).split("\\:")[0]) ,Integer.valueOf(String.valueOf(btnOra.getText()).split("\\:")[1])); //generazione dialog per l'ora
			}
        });

        this.btnData.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				datePick(Integer.valueOf(String.valueOf(btnData.getText()).split("\\/")[0]), 
						Integer.valueOf(String.valueOf(btnData.getText()).split("\\/")[1]),
						Integer.valueOf(String.valueOf(btnData.getText()).split("\\/")[2])
				);//generazione dialog per la data
			}
        });
        
        this.btnDirezione.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// This toggles between 0 "Andata" and 1 "Ritorno". The same value selects the stop
				// list and is sent as "direction".
				if(direzioneScelta==0) 
				{
					direzioneScelta=1;
					btnDirezione.setText("Ritorno");
				}
				else 
				{
					direzioneScelta=0;					
					btnDirezione.setText("Andata");
				}
			}
        });
        
        this.btnPartenza.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// The stops are downloaded again on every press, for the currently selected line.
				if(!idLineaSelezionata.equals("")) //controllo se l'utente ha scelto una linea, in caso il path delle fermate esiste quindi lo posso scaricare
				{
					new RecuperaFermate().execute();	//scarico le fermate in upi thread apposito
				}
				else 
				{
					Toast.makeText(getActivity(), "Scegliere la linea prima di procedere con la ricerca", Toast.LENGTH_LONG).show();
				}
			}
        	
        });
        
        this.btnCerca.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// The page index is reset before each search, so orariPicker starts at page 0.
				contatoreOrari=0;
				
				if(!idLineaSelezionata.equals("")) //controllo se l'utente ha scelto una linea e una fermata, in caso gli orari esisteranno
				{
					if(idFermataSelezionata!=0)
					{
						new RecuperaOrari().execute();
					}
					else  //fermata non selezionata
					{
						Toast.makeText(getActivity(), "Scegliere la fermata di partenza prima di procedere con la ricerca", Toast.LENGTH_LONG).show();
					}
				}
				else  //linea non selezionata
				{
					Toast.makeText(getActivity().getApplicationContext(), "Scegliere la linea prima di procedere con la ricerca", Toast.LENGTH_LONG).show();
				}
			}
        });
        
        this.btnAggiungiPreferito.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				aggiungiPreferito();
			}
        	
        });
        
		return viewCerca;
    }
    
    @Override
    public void onDestroyView() //rimuove il fragment della mappa una volta chiuso il dialog
    {
        super.onDestroyView(); 
        // The closed map no longer follows the location; opening it again asks for updates again.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        // The fragment is removed through the activity's fragment manager, and only while a map
        // reference is held.
        if (mappaNellaDialog != null) 
        { 
        	FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(mappaNellaDialog);
            ft.commit();
        }
    }
    
	/*
	 * cliccando sul bottone della LINEA si apre questa finestrella che permette la selezione della linea
	 */
    public void lineaPicker()
	{
		dialog = new Dialog(getActivity());
		android.view.Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
	    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_linee);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    ListView listview=(ListView) dialog.findViewById(R.id.listaLinee);
	    LineaCustomAdapter adapter=new LineaCustomAdapter(getActivity(), com.zenvefen.orariatb.R.layout.riga_linee, linee);
	    
	    listview.setAdapter(adapter);
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        {
	        	btnLinea.setText(linee.get(position).getNomeLinea()); 
	        	idLineaSelezionata=linee.get(position).getId(); 
	        	
	        	// Choosing a line resets the direction and stop values. The direction and stop
	        	// buttons keep their old text.
	        	direzioneScelta=0; //ripristinando il valore della direzione e della fermata
	        	idFermataSelezionata=0;
		
				dialog.dismiss();
				System.gc();
	        }
	    });
	    dialog.show();
	}
	
	/*
	 * metodo che permette di avviare un diaogo nel quale viene chiesto all'utente di immettere l'ora
	 * prende in input l'ora attuale del sistemas
	 */
	public void hourPick(int ora, int minuti)
	{
		dialog = new Dialog(getActivity());
		android.view.Window window=dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
	    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_ora);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    tPOra=(TimePicker) dialog.findViewById(R.id.timePicker);
	    tPOra.setIs24HourView(true);
	    
	    tPOra.setCurrentHour(ora);
	    tPOra.setCurrentMinute(minuti);
	    
	    Button btnEsci=(Button)dialog.findViewById(R.id.b_annulla), btnImposta=(Button)dialog.findViewById(R.id.b_imposta);
	    
	    btnImposta.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// Values are zero-padded so the text splits back into two numbers. For example,
				// hour 8 and minute 5 become "08:05".
				btnOra.setText(new StringBuilder().append(String.format("%02d",tPOra.getCurrentHour())).append(":").append(String.format("%02d",tPOra.getCurrentMinute())).toString());
				dialog.dismiss();
			}
	    });
	    
	    btnEsci.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
	    });
	    
	    dialog.show();
	}

	/*
	 * permette la scelta della data (con controllo di validita')
	 */
	@SuppressLint("NewApi") 
	public void datePick(int giorno, int mese, int anno)
	{
		dialog = new Dialog(getActivity());
		android.view.Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
	    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_data);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    dPData=(DatePicker) dialog.findViewById(R.id.datePicker);
	    // DatePicker months are 0-based, but the button text is 1-based, so the month is shifted
	    // here and again when Imposta writes it back.
	    dPData.updateDate(anno, mese-1, giorno);
	    
		// setCalendarViewShown exists only from API 11, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)dPData.setCalendarViewShown(false);
	    /* modifica solpo per le nuove versioni di android */
	    
	    Button btnEsci=(Button)dialog.findViewById(R.id.b_annulla), btnImposta=(Button)dialog.findViewById(R.id.b_imposta);
	    
	    btnImposta.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// la data scelta non deve essere passata e non oltre l'anno successivo
				Calendar oggi=Calendar.getInstance();
				Calendar dataScelta=Calendar.getInstance();
				dataScelta.set(dPData.getYear(), dPData.getMonth(), dPData.getDayOfMonth());
				// dataScelta keeps the current time of day and is created after oggi. Picking
				// today therefore passes, while any earlier day fails. Any day up to 31 December
				// of next year is accepted.
				if(!dataScelta.before(oggi)
						&& dPData.getYear()<=oggi.get(Calendar.YEAR)+1)
				{
					btnData.setText(new StringBuilder().append(String.format("%02d",dPData.getDayOfMonth())).append("/").append(String.format("%02d",
								dPData.getMonth()+1)).append("/").append(String.valueOf(dPData.getYear())).toString());
					dialog.dismiss();
				}
				else
				{
					Toast.makeText(getActivity(), "La data inserita non \u00cb valida!", Toast.LENGTH_LONG).show();
				}
			}
	    });
	    
	    btnEsci.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
	    });
	    
	    dialog.show();
	}
	
	/*
	 * seleziona la direzione (andata/ritorno indipendentemente dal nome), 
	 * in seguito, l'utente seleziona le fermate valide per quella direzione!
	 */
	public void direzionePicker()
	{
		dialog = new Dialog(getActivity());
		android.view.Window window=dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
	    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_direzione);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    // The directions are built locally, so the progress area is hidden.
	    LinearLayout progress=(LinearLayout) dialog.findViewById(R.id.l_progress); progress.setVisibility(View.GONE);
	    Button btnEsci=(Button)dialog.findViewById(R.id.b_annulla);
	    
	    this.direzioni=new ArrayList<Direzione>();
	    direzioni.add(new Direzione("Andata","Andata", "Andata"));
	    direzioni.add(new Direzione("Ritorno","Ritorno", "Ritorno"));
	    
	    ListView listview=(ListView) dialog.findViewById(R.id.listaDirezioni);
	    DirezioneCustomAdapter adapter=new DirezioneCustomAdapter(getActivity(), com.zenvefen.orariatb.R.layout.riga_direzioni, direzioni);
	    
	    listview.setAdapter(adapter);
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        {
	        	// Position 0 must stay "Andata" and position 1 "Ritorno", as added above. The
	        	// position is stored directly as the direction.
	        	if(position==0) btnDirezione.setText("Andata"); else btnDirezione.setText("Ritorno"); //imposto nella lista il selezionato
	        	
	        	direzioneScelta=position; 

				dialog.dismiss();
	        }
	    });
	    btnEsci.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
	    });
	    dialog.show();
	}
	
	/*
	 * mostra a video la lista di tutte le fermate della linea con il path selezionato è possibile usare una ricerca full-text per trovare lo stop
	 * desiderato!
	 */
	public void fermataPicker()
	{
		dialog = new Dialog(getActivity());
		android.view.Window window=dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
	    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_fermate);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    TextView inputSearch=(TextView) dialog.findViewById(R.id.inputSearch);
	    ImageButton btnMappa=(ImageButton) dialog.findViewById(R.id.b_apriMappa);
	    Button btnEsci=(Button)dialog.findViewById(R.id.b_annulla);
	    
	    ListView listview=(ListView) dialog.findViewById(R.id.listaPreferiti);
	    /* USO UN CUSTOM ADAPTER */
	    
	    if(this.direzioneScelta==0)
	    {
	    	// The adapter is kept in a field so the click handler and the search box use the same
	    	// one. getItem then returns the item at that position in the filtered list.
	    	this.adapter=new FermataCustomAdapter(getActivity(), com.zenvefen.orariatb.R.layout.riga_fermate, this.fermateAndata); 
	    }
	    else
	    {
	    	this.adapter=new FermataCustomAdapter(getActivity(), com.zenvefen.orariatb.R.layout.riga_fermate, this.fermateRitorno);
	    }
	    listview.setAdapter(adapter);

	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        {
	        	btnPartenza.setText(Cerca.this.adapter.getItem(position).getNomeFermata());
	        	idFermataSelezionata=Cerca.this.adapter.getItem(position).getIdFermata();
	        	Log.d("ID FERMATA", String.valueOf(idFermataSelezionata));
	        	
	        	dialog.dismiss();  
				System.gc();
	        }
	    });
	    
	    btnEsci.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
	    });
	    
	    inputSearch.addTextChangedListener(new TextWatcher() 
	    {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) 
            {
                // count < before means characters were deleted. Only in that case is resetData
                // called before filtering again.
                if(count < before) 
                    adapter.resetData();
                
                adapter.getFilter().filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
            
            @Override
            public void afterTextChanged(Editable arg0) {}
        });
	    
	    btnMappa.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				// The stop list is hidden rather than dismissed. The map's exit button can show it
				// again, and a marker click closes it.
				dialog.hide();
				Cerca.this.fermataMappaPicker();
			}
	    });
	    dialog.show();
	}
	
	public void fermataMappaPicker()
	{
		this.dialogMappa = new Dialog(getActivity());
		android.view.Window window=this.dialogMappa.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.dialogMappa.setCancelable(false);
		this.dialogMappa.setContentView(com.zenvefen.orariatb.R.layout.dialog_mappa);
		
		this.dialogMappa.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		Button btnEsci=(Button)this.dialogMappa.findViewById(R.id.b_annulla);
		
		/* accedo alla dialog mappa per caricare il fragment della dialog mappa  */
		try
		{
			// The map fragment is declared in dialog_mappa and looked up by id once that layout is
			// set.
			this.mappaNellaDialog=(SupportMapFragment) getFragmentManager().findFragmentById(R.id.mapDialog); 
			this.googleMap=mappaNellaDialog.getMap();
			
			int status=GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

			if (status != ConnectionResult.SUCCESS) 
			{ // Google Play Services are not available

				int requestCode = 10;
				// This local dialog shadows the shared field. Only the error dialog is affected.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
				dialog.show();

			} 
			else 
			{ // Google Play Services are available

				// Enabling MyLocation Layer of Google Map
				googleMap.setMyLocationEnabled(true);

				// Getting LocationManager object from System Service
				// LOCATION_SERVICE
				LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

				// Creating a criteria object to retrieve provider
				Criteria criteria = new Criteria();

				// Getting the name of the best provider
				String provider = locationManager.getBestProvider(criteria,true);

				// Getting Current Location From GPS; with every provider off there is none to follow
				Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

				if (location != null) 
					onLocationChanged(location);

				// Location updates are requested every 20000 ms (20 s) with no minimum distance,
				// and they arrive at onLocationChanged.
				if (provider != null) locationManager.requestLocationUpdates(provider, 20000, 0, this);
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000,null);			
			}
		}
		catch(InflateException e){}
		
/* CONTROLLO SULLA MAPPA SE LA DEVO FARE RIFERITA ALLE FERMATE DELL'ANDATA O DEL RITORNO */
		List<Fermata> fermateScelte;
		if(this.direzioneScelta==0) fermateScelte=this.fermateAndata; else fermateScelte=this.fermateRitorno;
		
		//pulisco la mappa dagli altri markers
		googleMap.clear();
		
		for(int i=0; i<fermateScelte.size(); i++) 
		{
			MarkerOptions markOpt=new MarkerOptions();
			// The title has the form "id ~ name" and is split back apart on marker click. A stop
			// name that contains " ~ " would be cut at that point.
			markOpt.title(String.valueOf(fermateScelte.get(i).getIdFermata())+" ~ "+fermateScelte.get(i).getNomeFermata());
			// Latitude and longitude arrive as strings. An empty or non-numeric value throws
			// NumberFormatException here.
			markOpt.position(new LatLng(Double.valueOf(fermateScelte.get(i).getLatitudine()), Double.valueOf(fermateScelte.get(i).getLongitudine()))); 

			markOpt.visible(true);
			markOpt.draggable(false);
			markOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
			googleMap.addMarker(markOpt);
		
			// The listener is set again on every pass of the loop, and each call replaces the
			// previous one. They are all identical, so the last one is the one that runs.
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
			{

				@Override
				public boolean onMarkerClick(Marker mioMarker)
				{
					/* AL CLICK MODIFICO LA PARTENZA DELLA MAPPA PRECEDENTE!!! */
					btnPartenza.setText(mioMarker.getTitle().split(" ~ ")[1]);
					// The id comes from the marker title, not from the stop list, so it must be
					// numeric.
					idFermataSelezionata=Integer.parseInt(mioMarker.getTitle().split(" ~ ")[0]);

					// This removes the map fragment from the fragment manager before the dialog
					// closes. The map layout can then be inflated again the next time it is
					// opened.
					onDestroyView();
					dialogMappa.dismiss();
					// At this point dialog still refers to the stop list, which the map button hid.
					// That list is closed together with the map.
					dialog.dismiss();
					// Setting this to null makes a later onDestroyView skip the remove
					// transaction.
					mappaNellaDialog=null;
					// Returning false lets the map also perform its default marker-click
					// behaviour.
					return false;
				}
			
			});
		}
		
		btnEsci.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				onDestroyView();
				dialogMappa.dismiss();
				dialog.show();
				mappaNellaDialog=null;
			}
		});
		
		this.dialogMappa.show();
	}
	
	/*
	 * permette l' aggiunta di un preferito nel database
	 */
	@SuppressLint("ShowToast")
	public void aggiungiPreferito()
	{
		dialog = new Dialog(getActivity());
		android.view.Window window=dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
	    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_aggiungi_preferito);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	    nomePreferito=(EditText) dialog.findViewById(R.id.et_nomePreferito);
	    Button btnAggiungi=(Button) dialog.findViewById(R.id.b_aggiungi_preferito), btnEsci=(Button)dialog.findViewById(R.id.b_annulla);
	    
	    btnAggiungi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				PreferitiReaderDbHelper gestorePreferiti=new PreferitiReaderDbHelper(Cerca.this.getActivity());
				SQLiteDatabase db=gestorePreferiti.getReadableDatabase();

				// Create a new map of values, where column names are the keys
				ContentValues values = new ContentValues();
				// The stored names are whatever the buttons show. idLinea may be "" and idFermata
				// 0 if nothing was picked.
				values.put("nomePreferito", nomePreferito.getText().toString());
				values.put("idLinea", idLineaSelezionata);
				values.put("nomeLinea", btnLinea.getText().toString());
				values.put("idFermata", idFermataSelezionata);
				values.put("nomeFermata", btnPartenza.getText().toString());
				values.put("direzione", direzioneScelta);
				
				// Insert the new row, returning the primary key value of the new row
				db.insert("Preferiti", null, values);
				
				db.close();
				
				dialog.dismiss();
				Toast.makeText(getActivity(), "Il preferito e' stato aggiunto correttamente", Toast.LENGTH_SHORT).show(); 
			}
	    });
	    
	    btnEsci.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
	    });
	    
	    dialog.show();
	}
	
	@Override
	public boolean onMarkerClick(Marker mioMarker)
	{
		return false;
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();		
		 LatLng latLng = new LatLng(latitude, longitude);
		 googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		 googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
		 // This animated zoom to level 10 over 2000 ms follows the instant move to the new
		 // position.
		 googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);	
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
	
	
	public void orariPicker()
	{
		layoutOrari=(LinearLayout) viewCerca.findViewById(R.id.l_orari);
		layoutRicerca=(LinearLayout) viewCerca.findViewById(R.id.l_ricerca);
		btnSuccessiva=(Button)viewCerca.findViewById(R.id.b_successiva);
		btnPrecedente=(Button)viewCerca.findViewById(R.id.b_precedente);
		btnPrecedente.setText("Indietro");
		
		this.lvOrari=(ListView)viewCerca.findViewById(R.id.l_listaOrari);
		OrarioCustomAdapter adapter=new OrarioCustomAdapter(getActivity(), R.layout.riga_orari, this.orari.get(contatoreOrari));

		this.lvOrari.setAdapter(adapter);

		btnSuccessiva.setOnClickListener(new View.OnClickListener()
		{
			@Override
			synchronized public void onClick(View v)
			{
				lvOrari.clearChoices();
				
			    // This range check guards both navigation handlers. The clamps in both handlers keep
			    // the index inside it.
			    if(contatoreOrari>=0 && contatoreOrari<orari.size())
			    {
					++contatoreOrari;
					if(contatoreOrari<orari.size())
					{	
						OrarioCustomAdapter adapter=new OrarioCustomAdapter(getActivity(), R.layout.riga_orari, orari.get(contatoreOrari));	
						lvOrari.setAdapter(adapter);
						((Button)viewCerca.findViewById(R.id.b_precedente)).setText("Precedente");
					}
					else
					{
						// Going past the last page clamps back to the last page.
						contatoreOrari=orari.size()-1;
					}
			    }
			}
		});
		
		btnPrecedente.setOnClickListener(new View.OnClickListener()
		{
			@Override
			synchronized public void onClick(View v) 
			{
                lvOrari.clearChoices();

			    if(contatoreOrari>=0 && contatoreOrari<orari.size())
			    {
					--contatoreOrari;
					if(contatoreOrari>=0)
					{
						OrarioCustomAdapter adapter=new OrarioCustomAdapter(getActivity(), R.layout.riga_orari, orari.get(contatoreOrari));	
						lvOrari.setAdapter(adapter);
						((Button)viewCerca.findViewById(R.id.b_precedente)).setText("Precedente");
						// Back on the first trip the button reads "Indietro". The next press then
						// leaves the timetable.
						if(contatoreOrari==0)
						{
							((Button)viewCerca.findViewById(R.id.b_precedente)).setText("Indietro");
						}
					}
					else
					{
						// Going below 0 resets the index and, on small screens, shows the search
						// layout again.
						contatoreOrari=0;
						if(diagonalInches<7.0)
						{
							layoutRicerca.setVisibility(View.VISIBLE);
							layoutOrari.setVisibility(View.GONE);
						}
					}
			    }
			}
		});
		// Below 7 inches the search layout is swapped for the timetable. On larger screens the
		// visibility set by the layout is left as is.
		if(diagonalInches<7.0)
		{
			layoutRicerca.setVisibility(View.GONE);
			layoutOrari.setVisibility(View.VISIBLE);
		}
		// This dismisses the wait dialog opened by RecuperaOrari. orariPicker does not create a
		// dialog of its own.
		dialog.dismiss();
	} 

	
	
	/*
	 * CLASSE PER LO SCARICAMENTO DELLE LINEE DISPONIBILI
	 * */
	public class RecuperaLinee extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Each task has its own connessione flag, which shadows the fragment's field.
		 */
		private boolean connessione;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			connessione=false;
			dialog = new Dialog(getActivity());
			android.view.Window window=dialog.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setCancelable(false);
		    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_attesa);
		    dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) //TIPO DI PARAMETRO PASSATO
		{
			
			// istanzio la classe
			 CheckNetwork controllaConnessione = new CheckNetwork(getActivity());
			
			 // adesso assegno alla variabile connessione la chiamata al metodo che effettua il controllo della rete per verificare che sia accesa
			 connessione = controllaConnessione.isNetworkAvailable();


			 // se connessione=True vuol dire che la rete è attiva
			 if(connessione)
			 {
				// Without a network connection, linee keeps its previous value, and the picker
				// opens only on a list.
				linee=POSTLinee(LINK_LINEE); // scarico e memorizzo nella variabile che li contiene tutte le linee		
			 }
			

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The wait dialog must be dismissed before lineaPicker runs. lineaPicker reassigns the
			// shared dialog field, and after that the wait dialog could no longer be reached.
			dialog.dismiss();
			// Without a connection, or when the download failed, there are no lines to pick.
			if(linee==null)
				Toast.makeText(getActivity(), "Impossibile scaricare i dati, verificare la connessione a internet", Toast.LENGTH_LONG).show();
			else
				lineaPicker();//apro il listView contenente le linee
		}

		private List<Linea> POSTLinee(String url)
		{
			List<Linea> vettore=null;
			HttpClient httpclient = new DefaultHttpClient ();
	
			try
			{
				HttpPost httpPost = new HttpPost(url);
				
				//istanziazione della struttura dati JSON
				JSONObject dispositivo=new JSONObject();
				JSONObject datiDispositivo=new JSONObject();
				String android_id = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),
		          Settings.Secure.ANDROID_ID);
				datiDispositivo.accumulate("id", android_id);
				datiDispositivo.accumulate("platform", "Android");
				datiDispositivo.accumulate("languageCode", "Java");
				datiDispositivo.accumulate("language", "en");
				// osVersion and clientVersion are sent as fixed values, not read from the device.
				datiDispositivo.accumulate("osVersion", 18);
				datiDispositivo.accumulate("clientVersion", "0.0.1");
				
				//istanziazione anche del time-s tempo
				long epoch=System.currentTimeMillis()/1000;
				
				//creazion struttura dati da inviare al server
				dispositivo.accumulate("device", datiDispositivo);
				// The timestamp is whole seconds since the epoch.
				dispositivo.accumulate("timestamp", epoch);
				
				//INIZIALIZZO LA STRINGA JSON
				String json=dispositivo.toString();
		
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);		
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				httpPost.setHeader("User-agent", System.getProperty("http.agent"));
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				
				if(inputStream != null)
				{
					String esito = convertStreamToString(inputStream);
					JSONObject reader=new JSONObject(esito);
					JSONArray vettoreLinee=reader.getJSONArray("linee"); 
					
					vettore=new ArrayList<Linea>(); 
					for(int i=0; i<vettoreLinee.length(); i++)
					{
						vettore.add(new Linea(vettoreLinee.getJSONObject(i).getString("routeId"), vettoreLinee.getJSONObject(i).getString("routeLongName")));
					}
					lineeScaricate=true;
					// An exception once the list exists returns the lines parsed so far. An
					// exception before it returns null.
					return vettore;
				}
				else
				{
					vettore=new ArrayList<Linea>(); 
					// The placeholder line has an empty id. Choosing it leaves idLineaSelezionata
					// empty, so the stop and search buttons still ask for a line.
					vettore.add(new Linea("",""));
				}
			}
			catch(Exception e)
			{	
				Log.d ("InputStream", String.valueOf(e.getLocalizedMessage()));
			} 
			finally
			{
				httpclient.getConnectionManager().shutdown();
			}
			return vettore;
		}
		
		private String convertStreamToString(InputStream is) 
		{
		    @SuppressWarnings("resource")
			Scanner s = new Scanner(is).useDelimiter("\\A");
		    return s.hasNext() ? s.next() : "";
		}
	}
	/*
	 * fine classe scaricamento linee
	 */
	
	
	
	
	/*
	 * CLASSE PER LO SCARICAMENTO DELLE FERMATE
	 * */
	public class RecuperaFermate extends AsyncTask<Void, Void, Void>
	{
		private boolean connessione;

		@Override
		protected void onPreExecute() 
		{
			
			super.onPreExecute();
			
			connessione=false;
			dialog = new Dialog(getActivity());
			android.view.Window window=dialog.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setCancelable(false);
		    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_attesa);
		    dialog.show();

		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			
			// istanzio la classe
			 CheckNetwork controllaConnessione = new CheckNetwork(getActivity());
			
			 // adesso assegno alla variabile connessione la chiamata al metodo che effettua il controllo della rete per verificare che sia accesa
			 connessione = controllaConnessione.isNetworkAvailable();

			 // se connessione=True vuol dire che la rete è attiva
			 if(connessione)
			 {
				POSTFermate(LINK_FERMATE);
			 }
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			
			super.onPostExecute(result);
			// The wait dialog is closed first because fermataPicker overwrites the shared dialog
			// field.
			dialog.dismiss(); // chiudiamo la dialog
			// Without a connection the stops of the chosen line were not downloaded.
			if(!connessione)
				Toast.makeText(getActivity(), "Impossibile scaricare i dati, verificare la connessione a internet", Toast.LENGTH_LONG).show();
			else
				fermataPicker(); // apro la lista delle fermate
		}
		
		/*
		 * scarica tutte le fermate disponibili per la linea scelta, divise tra andata e ritorno
		 * le fermate sono di tipo ordinato perche' si tratta di un vettore!
		 */		
		public void POSTFermate(String url) 
		{
						
			// Both lists are replaced before the request. A failed download therefore leaves them
			// empty or partly filled, never holding the previous line's stops.
			Cerca.this.fermateAndata=new ArrayList<Fermata>();
			Cerca.this.fermateRitorno=new ArrayList<Fermata>();
			HttpClient httpclient = new DefaultHttpClient ();
			
			try
			{
				HttpPost httpPost = new HttpPost(url);

				//istanziazione della struttura dati JSON
				JSONObject dispositivo=new JSONObject();
				JSONObject datiDispositivo=new JSONObject();
				String android_id = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),
		          Settings.Secure.ANDROID_ID);
				datiDispositivo.accumulate("id", android_id);
				datiDispositivo.accumulate("platform", "Android");
				datiDispositivo.accumulate("languageCode", "Java");
				datiDispositivo.accumulate("language", "en");
				datiDispositivo.accumulate("osVersion", 18);
				datiDispositivo.accumulate("clientVersion", "0.0.1");
				
				//istanziazione anche del time-s tempo
				long epoch=System.currentTimeMillis()/1000;
				
				//creazion struttura dati da inviare al server
				dispositivo.accumulate("device", datiDispositivo);
				dispositivo.accumulate("timestamp", epoch);
				
				// The stop request differs from the line request only in this routeId field.
				dispositivo.accumulate("routeId", Cerca.this.idLineaSelezionata);

				String json=dispositivo.toString(); //passo nel campo la stringa che contiene il json 
				
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				httpPost.setHeader("User-agent", System.getProperty("http.agent"));
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				
				if(inputStream != null)
				{
					String esito = convertStreamToString(inputStream);
					JSONObject reader=new JSONObject(esito);
					JSONArray vettoreFermateAndata=reader.getJSONArray("andata"); 
					JSONArray vettoreFermateRitorno=reader.getJSONArray("ritorno");
					
					int i;
					for(i=0; i<vettoreFermateAndata.length(); i++)
					{
						// stopId arrives as a string and is parsed to int. A non-numeric value
						// aborts the loop into the catch, leaving the lists partly filled.
						Cerca.this.fermateAndata.add(new Fermata(Integer.parseInt(vettoreFermateAndata.getJSONObject(i).getString("stopId")),
								vettoreFermateAndata.getJSONObject(i).getString("stopName"),
								vettoreFermateAndata.getJSONObject(i).getString("stopLat"),
								vettoreFermateAndata.getJSONObject(i).getString("stopLon"),
								0/*direzione andata*/));
					}
					for(i=0; i<vettoreFermateRitorno.length(); i++)
					{
						Cerca.this.fermateRitorno.add(new Fermata(Integer.parseInt(vettoreFermateRitorno.getJSONObject(i).getString("stopId")),
								vettoreFermateRitorno.getJSONObject(i).getString("stopName"),
								vettoreFermateRitorno.getJSONObject(i).getString("stopLat"),
								vettoreFermateRitorno.getJSONObject(i).getString("stopLon"),
								1/*direzione ritorno*/));
					}
				}
				else
				{
					// The placeholder stop uses id 0, which is the "no stop" value. Picking it
					// still blocks the search. It is added only to the outbound list.
					Cerca.this.fermateAndata.add(new Fermata(0, "Non ci sono fermate disponibili", "" ,"",0/*direzione andata*/));
				}
			}	
			catch(Exception e)
			{
				Log.d ("InputStream", String.valueOf(e.getLocalizedMessage()));
			} 
			finally
			{
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		private String convertStreamToString(InputStream is) 
		{		
		    Scanner s = new Scanner(is).useDelimiter("\\A");
		    return s.hasNext() ? s.next() : "";
		}

	}
	/*
	 * FINE SCARICAMENTO FERMATE
	 */
	
	/*
	 * CLASSE PER LO SCARICAMENTO DEGLI ORARI
	 * */
	public class RecuperaOrari extends AsyncTask<Void, Void, Void>
	{
		private boolean connessione;
		
		@Override
		protected void onPreExecute() 
		{
			
			super.onPreExecute();
			
			connessione=false;
			dialog = new Dialog(getActivity());
			android.view.Window window=dialog.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setCancelable(false);
		    dialog.setContentView(com.zenvefen.orariatb.R.layout.dialog_attesa);
		    dialog.show();

		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			
			// istanzio la classe
			 CheckNetwork controllaConnessione = new CheckNetwork(getActivity());
			
			 // adesso assegno alla variabile connessione la chiamata al metodo che effettua il controllo della rete per verificare che sia accesa
			 connessione = controllaConnessione.isNetworkAvailable();
			 
			 // se connessione=True vuol dire che la rete è attiva
			 if(connessione)
			 {
				 POSTOrari(LINK_ORARI);
			 }

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			
			super.onPostExecute(result);
			// Without a connection no trips were downloaded: the search stays on screen.
			if(!connessione)
			{
				dialog.dismiss();
				Toast.makeText(getActivity(), "Impossibile scaricare i dati, verificare la connessione a internet", Toast.LENGTH_LONG).show();
			}
			else
				orariPicker();
		}
		
		/**
		 * Results are stored in Cerca.this.orari, and the return value is always null.
		 */
		public List<List<Orario>> POSTOrari(String url) 
		{
			// The search also clears both stop lists. Stops for the map or the list must be
			// downloaded again through btnPartenza.
			Cerca.this.fermateAndata=new ArrayList<Fermata>();
			Cerca.this.fermateRitorno=new ArrayList<Fermata>();
			HttpClient httpclient = new DefaultHttpClient ();
			
			try
			{
				HttpPost httpPost = new HttpPost(url);

				//istanziazione della struttura dati JSON
				JSONObject dispositivo=new JSONObject();
				JSONObject datiDispositivo=new JSONObject();
				JSONObject datiOrari=new JSONObject();
				String android_id = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),
		          Settings.Secure.ANDROID_ID);
				datiDispositivo.accumulate("id", android_id);
				datiDispositivo.accumulate("platform", "Android");
				datiDispositivo.accumulate("languageCode","Java");
				datiDispositivo.accumulate("language", "en");
				datiDispositivo.accumulate("osVersion", 18);
				datiDispositivo.accumulate("clientVersion", "0.0.1");
				
				//istanziazione anche del time-s tempo
				long epoch=System.currentTimeMillis();
				
				//creazion struttura dati da inviare al server
				dispositivo.accumulate("device", datiDispositivo);
				
				String[] data= btnData.getText().toString().split("\\/");
				String[] ora=btnOra.getText().toString().split("\\:");
				// The date and time buttons are reordered into year, month, day, hour and minute,
				// followed by "00" for seconds. For example, "dd/MM/yyyy" with "HH:mm" becomes the
				// 14 digits yyyyMMddHHmm00.
				datiOrari.accumulate("tripDateTime",new StringBuilder().append(data[2]).append(data[1]).append(data[0]).append(ora[0]).append(ora[1]).append("00").toString());
				datiOrari.accumulate("direction", Cerca.this.direzioneScelta);
				datiOrari.accumulate("stopId", Cerca.this.idFermataSelezionata);
				datiOrari.accumulate("routeId", Cerca.this.idLineaSelezionata);
				dispositivo.accumulate("tripData", datiOrari);
				// This timestamp is in milliseconds. The line and stop requests send whole
				// seconds, because they divide by 1000.
				dispositivo.accumulate("timestamp", epoch);
				String json=dispositivo.toString(); //passo nel campo la stringa che contiene il json 
				
				StringEntity se = new StringEntity(json);
				httpPost.setEntity(se);
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				httpPost.setHeader("User-agent", System.getProperty("http.agent"));
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				
				if(inputStream != null)
				{
					String esito = convertStreamToString(inputStream);
					
					JSONObject reader=new JSONObject(esito);
					if(!reader.isNull("corse"))
					{
						JSONArray vettoreCorse=reader.getJSONArray("corse"); 
					
						Cerca.this.orari=new ArrayList<List<Orario>>();
					
					// per ogni corsa tengo solo le fermate a partire da quella selezionata
					boolean intercettato=false;
					for(int i=0; i<vettoreCorse.length(); i++)
					{
						List<Orario> corsetta=new ArrayList<Orario>();
						JSONArray vettoreTemporaneo=vettoreCorse.getJSONObject(i).getJSONArray("fermate");
						for(int j=0; j<vettoreTemporaneo.length(); j++)
						{
							JSONObject fermatina=vettoreTemporaneo.getJSONObject(j);
							if(Integer.parseInt(fermatina.getString("stopId"))==idFermataSelezionata)
								intercettato=true;
							if(intercettato==true)
							{
								DateFormat formatter = new SimpleDateFormat("HH:mm");
								// departureTime is the timetable's time read as UTC, in
								// milliseconds since the epoch, so it is formatted as HH:mm in UTC.
								formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
								String[] orettina=formatter.format(new Date(Long.parseLong(fermatina.getString("departureTime")))).split("\\:");
								// The displayed hour has no leading zero. For example, a
								// formatted "09:15" is shown as "9:15".
								int oraNumerica=Integer.parseInt(orettina[0]);
								String stopTimeString=new StringBuilder().append(String.valueOf(oraNumerica)).append(":").append(orettina[1]).toString();
									corsetta.add(new Orario(fermatina.getString("stopId"),
									fermatina.getString("stopName"),
									stopTimeString,
									stopTimeString,
									fermatina.getString("stopSequence")
									));
							
							}	
						}	
					// The trip list is added even if the selected stop never appeared in it. In
					// that case the page is empty.
					Cerca.this.orari.add(corsetta);
					// The flag is reset for the next trip. Without this reset, every later trip
					// would keep all of its stops.
					intercettato=false;
					}
					}
					else
					{
						// When there are no trips, orari holds one list with one message row.
						// orariPicker can then still read page 0.
						Cerca.this.orari=new ArrayList<List<Orario>>();
						List<Orario> temp=new ArrayList<Orario>(); 
						temp.add(new Orario("", "Non esistono corse per la fermata selezionata!", "", "", ""));
						Cerca.this.orari.add(temp);
					}
				}
				else
				{
					Cerca.this.orari=new ArrayList<List<Orario>>();
					List<Orario> temp=new ArrayList<Orario>(); 
					temp.add(new Orario("", "L'applicazione non \u00cb riuscita a scaricare gli orari correttamente, verificare" +
							" i dati impostati e riprovare la ricerca.", "", "", ""));
					Cerca.this.orari.add(temp);
				}
			}	
			catch(Exception e)
			{
				Log.d ("InputStream", String.valueOf(e.getLocalizedMessage()));
				// A failed download shows its message, not the trips of an earlier search.
				Cerca.this.orari=new ArrayList<List<Orario>>();
				List<Orario> temp=new ArrayList<Orario>(); 
				temp.add(new Orario("", "L'applicazione non \u00cb riuscita a scaricare gli orari correttamente, verificare" +
						" i dati impostati e riprovare la ricerca.", "", "", ""));
				Cerca.this.orari.add(temp);
			} 
			finally
			{
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}
		
		private String convertStreamToString(InputStream is) 
		{		
		    Scanner s = new Scanner(is).useDelimiter("\\A");
		    return s.hasNext() ? s.next() : "";
		}

	}
	/*
	 * FINE SCARICAMENTO ORARI
	 */
}
