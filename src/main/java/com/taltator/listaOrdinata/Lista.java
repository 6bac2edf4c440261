package com.taltator.listaOrdinata;

import com.draritix.listview_fermate.Fermata;

/**
 * Singly linked list of stops kept in ascending idFermata order with no repeated id; trova depends
 * on that order to stop its scan early.
 */
public class Lista{
	NodoLista testa; //punta al primo elemento

	public Lista() {
		testa = null;
	}

	/**
	 * Inserting an id already present adds no node and sets that stop's direction to 2. Example:
	 * ids 3,7,9 plus 7 leaves three nodes; plus 8 gives 3,7,8,9.
	 */
	public void inserisciOrd(Fermata fermata) {
		NodoLista attuale, precedente, nuovo;
		attuale = testa;
		precedente = null;

		//scorro la lista fino a trovare la posizione di inserimento
		while (attuale != null
				&& attuale.getFermata().getIdFermata() <= fermata.getIdFermata()) {
			if (fermata.getIdFermata() == attuale.getFermata().getIdFermata()){ //è lo stesso elemento,ovvero si sta deviando su una fermata già inclusa
				attuale.getFermata().setDirezione(2);
				return; //esco senza inserire la nuova fermata
			} else{ //se la fermata (n.b. non la linea ma il codice della fermata) non è ancora inclusa all'interno nella lista allora proseguo
				precedente = attuale;
				attuale = attuale.getNext();
			}
			
		}

		nuovo = new NodoLista(fermata);
		// When the scan ran off the end, attuale is null, so the new node becomes the tail.
		nuovo.setNext(attuale); // come fosse un inserimento alla prima posizione

		// se l'inserimento dovevo essere effettuato in prima posizione
		if (precedente == null) {
			//il nuovo elemento sarà il primo della lista
			testa = nuovo;
		} else {
			precedente.setNext(nuovo);
		}

	}

	public boolean vuota() {
		return testa == null;
	}
	
	/**
	 * Metodo che trova la posizione a partire dal codice di una fermata, cioè l'id di una fermata
	 * è possibile cercare l'indice di una fermata passando come parametro l'id
	 * @param idFermataCercata l'id della fermata che voglio cercare
	 * @return la posizione della fermata nella lista, partendo a contare dalla posizione 1, oppure -1 se non presente
	 */
	public int trova(int idFermataCercata) {
		NodoLista corrente = testa;
		int pos = 1;

		//controllo se l'id di fermata che sto scorrendo ha idFermata minore di quella cercata
		while (corrente != null
				&& corrente.getFermata().getIdFermata() < idFermataCercata) {
			corrente = corrente.getNext();
			//aggiorno la posizione
			pos++;
		}

		//se è arrivata alla fine dell'elenco o la fermata che sto scorrendo ha idFermata maggiore della cercata
		if (corrente == null
				|| corrente.getFermata().getIdFermata() > idFermataCercata)
			pos = -1;

		return pos;

	}
	
	/**
	 * Ritorna il riferimento all'elemento che si trova in posizione i
	 * @param i posizione dell'elemento, partendo da 0
	 * @return il nodo in posizione i, l'ultimo nodo se i supera la lunghezza, null se la lista è vuota
	 */
	public NodoLista get(int i) {
		int k = 0;
		NodoLista temp = testa;
		NodoLista trovato = null;

		/*
		 * scorro la lista, mentre k (acquisisce il valore iniziale ovvero 0),
		 * questo deve rimanere minore o uguale di i (primo argomento passato) e
		 * contemporaneamente temp punta un NodoLista
		 */
		while (temp != null && k <= i) {
			k++; //incremento k dopodichè ancora controllo
			trovato = temp;
			temp = temp.getNext(); //scorro temp
		}

		return trovato;
	}
	
	public int size(){
		int k=0;
		NodoLista temp = testa;
		
		while(temp!=null){
			k++;
			temp = temp.getNext();
		}
		return k;
	}
	
}
