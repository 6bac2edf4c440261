/*
 * Holds one saved favourite as a plain mutable bean: a line, a stop on that line, a direction
 * code, and the favourite's own id and name.
 */
package com.ralmera.preferito;

public class Preferito
{
	
	private String nomeLinea; 
	private String idLinea;
	private String nomeFermata;
	private int idFermata;
	/**
	 * Direction code read by the list adapter: 0 shows Andata, 1 shows Ritorno, and any other
	 * value gives a blank label.
	 */
	private int direzione;
	
	private String nomePreferito;
	private int idPreferito;

	
	
	public Preferito()
	{
	  nomeLinea = "";
	  idLinea = "";
	  nomeFermata = ""; 
	  idFermata = 0;
	  // The value -1 matches neither 0 nor 1, so a default-built item shows an empty direction
	  // label.
	  direzione = -1;
	  nomePreferito = "";
	  idPreferito = 0;
	  
	}
	/**
	 * The favourite's id comes before its name in the arguments, the reverse of the field order.
	 */
	public Preferito(String nomeLinea, String idLinea,String nomeFermata,int idFermata,int direzione,int idPreferito,String nomePreferito)
	{
	  this.nomeLinea     = nomeLinea;
	  this.idLinea       = idLinea;
	  this.nomeFermata   = nomeFermata; 
	  this.idFermata = idFermata;
	  this.direzione = direzione;
	  
	  this.nomePreferito = nomePreferito;
	  this.idPreferito = idPreferito;
	  
	}
	
  public int getDirezione() {
  	return direzione;
  }

  public int getIdFermata() {
  	return idFermata;
  }


  public String getIdLinea() {
  	return idLinea;
  }

  public String getNomeFermata() {
  	return nomeFermata;
  }

  public String getNomeLinea() {
  	return nomeLinea;
  }

  public String getNomePreferito() {
	return nomePreferito;
  }
  
  public int getIdPreferito() {
	  return idPreferito;
	 }
  
  public void setDirezione(int direzione) {
  	this.direzione = direzione;
  }
  public void setIdFermata(int idFermata) {
  	this.idFermata = idFermata;
  }

  public void setIdLinea(String idLinea) {
  	this.idLinea = idLinea;
  }

  public void setNomeFermata(String nomeFermata) {
  	this.nomeFermata = nomeFermata;
  }

  public void setNomeLinea(String nomeLinea) {
  	this.nomeLinea = nomeLinea;
  }

  public void setNomePreferito(String nomePreferito) {
	this.nomePreferito = nomePreferito;
  }
  
  public void setIdPreferito(int idPreferito) {
	  this.idPreferito = idPreferito;
  }
	  
}
