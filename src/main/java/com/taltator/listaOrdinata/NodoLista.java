package com.taltator.listaOrdinata;

import com.draritix.listview_fermate.Fermata;

/**
 * One link of the list; holds a single stop and the reference to the next link.
 */
public class NodoLista{
	private Fermata fermata;
	//il riferimento al successivo nodo sarà null di default dato che l'ogetto sarà l'ultimo
	private NodoLista next;
	
	/**
	 * A new node is the tail until setNext links something after it.
	 */
	public NodoLista(Fermata fermata){
		this.fermata=fermata;
		next=null;
	}
	
	public Fermata getFermata(){
		return fermata;
	}
	
	public NodoLista getNext(){
		return next;
	}
	
	public void setFermata(Fermata fermata){
		this.fermata=fermata;
	}
	
	public void setNext(NodoLista next){
		this.next=next;
	}
}
