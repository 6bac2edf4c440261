/*
 * Mutable holder for one news item's title, affected-lines text and body; the list adapter reads
 * it to fill a row.
 */
package com.news.listview;

public class Notizia {
	
	private String titolo;
	private String lineeInteressate;
	private String notizia;
	
	public Notizia(String titoloNotizia, String lineeInteressate, String notizia){
		this.titolo = titoloNotizia;
		this.lineeInteressate = lineeInteressate;
		this.notizia = notizia;
	}

	public String getTitolo() {
		return titolo;
	}

	public String getLineeInteressate() {
		return lineeInteressate;
	}

	public String getNotizia() {
		return notizia;
	}

	public void setTitolo(String titolo) {
		this.titolo = titolo;
	}

	public void setLineeInteressate(String lineeInteressate) {
		this.lineeInteressate = lineeInteressate;
	}

	public void setNotizia(String notizia) {
		this.notizia = notizia;
	}
	
	@Override
	public String toString(){
		// Joins the three fields with pipes, e.g. title "A", lines "L", body "B" gives "A|L|B"; a
		// null field prints as "null".
		return new StringBuilder(String.valueOf(titolo)).append("|").append(lineeInteressate).append("|").append(notizia).toString();
	}
	
}
