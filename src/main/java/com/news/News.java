package com.news;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvefen.orariatb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.listview.NewsCustomAdapter;
import com.news.listview.Notizia;
import com.mironex.CheckNetwork;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class News extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	
	private ViewPager mViewPager; //per il pagerview
	
	/**
	 * Static, so the inflated view outlives this fragment instance and is shared by every instance
	 * of it.
	 */
	private static View viewNews = null; //IL VIEW LO SETTO STATICO COSI' POSSO SALVARMI IL LAYOUT IN TUTTO IL FRAMMENTO
	public ListView listView;
	PullToRefreshListView plv; //lista usata per il pull to refresh
	
	 /* variabili d'istanza per la classe interna DownloadNews che implementa l'AsyncTask */
	public NewsCustomAdapter adapter;
	public List<Notizia> listaNotizie;
  
	private static final String[] STRINGS = { "Trascinare verso il basso per aggiornare le news" };
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*Scelta del layout */
		
        if (viewNews != null) { //è già stato istanziato
            // A View can have only one parent, so the cached view is detached from its old
            // container before this call returns it again.
            ViewGroup parent = (ViewGroup) viewNews.getParent();
            if (parent != null)
                parent.removeView(viewNews);
        }
        
		try {
            viewNews = inflater.inflate(R.layout.fragment_news, container, false);
            /* controllo la connessione */
    		CheckNetwork controllaConnessione = new CheckNetwork(getActivity());
    		// With no connection no pager adapter is set, so no list or pull-to-refresh exists
    		// until the view is created again.
    		if(controllaConnessione.isNetworkAvailable()){
    			listaNotizie = null;
        		/* uso il pagerview */
        		mViewPager = (ViewPager) viewNews.findViewById(R.id.vp_list);
        		mViewPager.setAdapter(new ListViewPagerAdapter()); //passo una vista a mViewPager
    		} else Toast.makeText(getActivity(), "Assenza connettivit\u2021", Toast.LENGTH_LONG).show();
            
        } catch (InflateException e) {
            /* la vista è già presente, la ritorno così com'è */
        }
        return viewNews;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            
        // Every pull starts a new task; execute has to be called on the UI thread, where this
        // listener runs.
        new DownloadNews(refreshView).execute();
	
	}
	
	private class DownloadNews extends AsyncTask<Void,Void,Void>{
		
		Document doc;
        Element divLineeInteressate;
        Element divContenitore;
        
        PullToRefreshBase<?> mRefreshedView;
        // The activity of the pull, kept for the task: the fragment loses it if Main closes meanwhile.
        Activity attivita;
        
        public DownloadNews(PullToRefreshBase<?> refreshedView) {
            mRefreshedView = refreshedView;
        }
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	// Runs on the UI thread before doInBackground, so the background work always fills a
        	// fresh, empty list.
        	listaNotizie = new LinkedList<Notizia>(); 
        	attivita = getActivity();
        }
        
		@Override
		protected Void doInBackground(Void... arg0) {
			
			// Checked again here because the connection can drop between creating the view and the
			// pull.
			CheckNetwork controllaConnessione = new CheckNetwork(attivita);
    		if(controllaConnessione.isNetworkAvailable()){
	            doc=null;
				try {       
	            	// On IOException doc stays null, the parsing loop never runs and the list shown
	            	// is kept.
	            	doc = Jsoup.connect(System.getProperty("orariatb.news", "http://www.atb.bergamo.it") + "/user/Default.aspx?MOD=ATBLSM&SEZ=4&PAG=116").get();
	        	} catch (IOException e) {
	                e.printStackTrace();
	            }
				// Element ids are prefix, two-digit index and suffix; for i=3 the container is
				// "ctl12_mywucLM_repLMext_ctl03_pnlExtended".
				String id_prima = "ctl12_mywucLM_repLMext_ctl"; //prima parte dell'id dell'elemento contenente l'errore
				String id_seconda_div = "_pnlExtended"; //seconda parte dell'id DI UN DIV 
				String id_seconda_titolo = "_lblTITh3"; //seconda parte dell'id DI UN TITOLO
				String id_seconda_linee = "_pnlLinee"; //seconda parte dell'id DELLE LINEE INTERESSATE
				String titolo,contenuto,lineeInteressate;
				
				/*
				 * Ogni notizia è (titolo)|(lineeInteressate)|(contenuto) separati da pipe
				 * Le note sono messe in <p> e in <ul>
				 * Le linee interessate sono messe in <li>
				 * 
				 * Modello DOM
				 * <div id="ctl12_mywucLM_repLMext_ctl00_pnlExtended" (l'indice nell'id si ripete fino ad esaurimento errori)
				 * span dentro cui c'è il titolo
				 * div con le linee interessate, ognuna in un <li>
				 * notizia in <p> e <ul>
				 * </div>
				 */
				
				//i itero sugli errori
				for(int i=0;doc!=null && doc.select("div[id="+id_prima+String.format("%02d", i)+id_seconda_div+"]").first()!=null;i++){
					
					divContenitore = doc.select("div[id="+id_prima+String.format("%02d", i)+id_seconda_div+"]").first();
					
					titolo=divContenitore.select("span[id="+id_prima+String.format("%02d", i)+id_seconda_titolo+"]").text();
					divLineeInteressate = divContenitore.select("div[id="+id_prima+String.format("%02d", i)+id_seconda_linee+"]").first();
					
					lineeInteressate = "";
					//j itero sulle linee che si riferiscono ad un errore @i
					// A notice with no lines panel, or no list in it, lists no line.
					for(int j=0;divLineeInteressate!=null && j<divLineeInteressate.select("ul").select("li").size();j++){
						lineeInteressate=lineeInteressate+new StringBuilder("   ").append(divLineeInteressate.select("ul").select("li").get(j).text()).append("\n");
					}
					
					contenuto = "";
					for(Element elemento : divContenitore.children()){
						// Only direct p and ul children make up the body, each followed by a blank
						// line.
						if(elemento.tagName().equals("p") || elemento.tagName().equals("ul")) contenuto=contenuto+new StringBuilder(elemento.text()).append("\n\n");
					}
					
					
					listaNotizie.add(new Notizia(titolo, "Linee interessate:\n"+lineeInteressate, contenuto));
					
					if(doc.select("div[id="+id_prima+String.format("%02d", i)+id_seconda_div+"]")==null) break;
				}
				
    		}else attivita.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				//il Toast va mostrato sul thread dell'interfaccia
    				Toast.makeText(attivita, "Non \u00cb possibile aggiornare le news, al momento non \u00cb disponibile nessuna connessione a internet.", Toast.LENGTH_LONG).show();
    			}
    		});
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
          //istanzio un nuovo adapter nel quale passo lista di notizie che trovo alla fine del processo di DownloadNews (Async task)
            // Only a page that was read replaces the list: a failed download keeps the news shown.
            if(doc!=null){
        	adapter = new NewsCustomAdapter(attivita, R.layout.riga_news, listaNotizie);    
        	// plv is the list built by the pager adapter, so instantiateItem must have run before
        	// any refresh completes.
        	plv.setAdapter(adapter);
            }
            
            // Without this call the pull-to-refresh indicator keeps spinning.
            mRefreshedView.onRefreshComplete();  
        }
		
	}
	
	/**
	 * Classe usata per gestire le schede del pager
	 *
	 */
	private class ListViewPagerAdapter extends PagerAdapter {
        
        @Override
        public View instantiateItem(ViewGroup container, int position) {        	
            Context context = container.getContext();
            
            // Starts with a single placeholder row holding the pull instruction, replaced by the
            // first completed download.
            listaNotizie = new LinkedList<Notizia>(); 
            
            plv = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.layout_listview_in_viewpager, container, false);
			listaNotizie.add(new Notizia("", "", STRINGS[0]));
        	adapter = new NewsCustomAdapter(getActivity(), R.layout.riga_news, listaNotizie);
        	plv.setAdapter(adapter); //setta l'adapter  
        	
        	/* Quando parte la sequenza di pull to refresh parte la funzione onRefresh */
            plv.setOnRefreshListener(News.this);
            
            container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return plv;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view it adds to the container.
            return (view == object);
        }
        
        @Override
        public int getCount() {
            return 1;
        }
    }
	
}
