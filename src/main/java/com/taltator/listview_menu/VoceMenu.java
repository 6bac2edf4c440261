/*
 * Mutable pair of a line's id and display name for one menu entry; the id is a byte, so it ranges
 * -128 to 127.
 */
package com.taltator.listview_menu;

public class VoceMenu {
	private byte id; //id della linea
	private String nomeLinea;

	public VoceMenu(byte id, String nomeLinea) {
		this.id = id;
		this.nomeLinea = nomeLinea;
	}

	public byte getId() {
		return id;
	}

	public String getNomeLinea() {
		return nomeLinea;
	}

	public void setId(byte id) {
		this.id = id;
	}

	public void setNomeLinea(String nomeLinea) {
		this.nomeLinea = nomeLinea;
	}

}
