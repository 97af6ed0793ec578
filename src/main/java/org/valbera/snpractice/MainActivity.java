/*
 * Runs a subnetting drill: it draws a random IPv4 address and prefix length, works out the
 * network, first host, last host and broadcast addresses, and asks the user to type each one.
 * generateNetwork stores the four answers as dotted strings in fields and resets the form.
 * go_verificar compares normalized input against those strings, and go_ayuda fills an answer in. A
 * correct check or a revealed answer locks that row until generateNetwork runs again from
 * go_nuevo.
 */
package org.valbera.snpractice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class MainActivity extends Activity {
	private TextView lblPrincipal;
	private TextView lblDireccion;
	private TextView lblPrimero;
	private TextView lblUltimo;
	private TextView lblBroadcast;
	private EditText edtDireccion;
	private EditText edtPrimero;
	private EditText edtUltimo;
	private EditText edtBroadcast;
	private Button btnVdireccion;
	private Button btnVprimero;
	private Button btnVultimo;
	private Button btnVbroadcast;
	private Button btnHdireccion;
	private Button btnHprimero;
	private Button btnHultimo;
	private Button btnHbroadcast;
	/**
	 * Random address and prefix shown in lblPrincipal; the four fields below hold the expected
	 * answers, set by generateNetwork and read when checking or revealing.
	 */
	private String addrRnd;
	private String pxlenRnd;
	private String addrDir;
	private String addrPri;
	private String addrUlt;
	private String addrBro;
	/**
	 * Label colours: the default is taken from a label at startup, while ok and error mark a right
	 * or wrong check.
	 */
	private int defaultColor;
	private int okColor;
	private int errorColor;
	private SharedPreferences prefs;
	/**
	 * Package-visible so PreferenceChangeListener can read it.
	 */
	Boolean prefsChanged=false;
	private SharedPreferences.OnSharedPreferenceChangeListener listener;
	private Boolean flag=false;

	/**
	 * Math.random lies in [0,1), so the floor of its product with max-min+1 is in 0..max-min and
	 * the result is in min..max inclusive.
	 */
	private Integer randomInt(int min, int max){
		return (int)(Math.random() * (max - min + 1)) + min;
	}
	
	private static String formatIp(long addr) {
	    StringBuffer buff = new StringBuffer();
	    // Masking with the long 0xffffffff undoes sign extension of a negative int, e.g. -256
	    // becomes 0xFFFFFF00 and prints 255.255.255.0.
	    addr = addr & 0xffffffffl;
	    buff.append((addr >> 24) & 0xff);
	    buff.append('.');
	    buff.append((addr >> 16) & 0xff);
	    buff.append('.');
	    buff.append((addr >> 8) & 0xff);
	    buff.append('.');
	    buff.append(addr & 0xff);
	    return buff.toString();
	}
	
	/**
	 * Turns a prefix length into a dotted mask by shifting all ones left by 32-len; for 24 that is
	 * 0xFFFFFF00, or 255.255.255.0.
	 */
	private static String maskFromPrefix(String prefix){
		int len=Integer.parseInt(prefix);
		// an int shift by 32 leaves the value unchanged, so /0 is handled apart
		return formatIp(len==0 ? 0 : 0xffffffff << (32 - len));
	}
	
	private void generateNetwork(){
		int randomA,randomB,randomC,randomD;
		int network;
		long blockSize;
		//random elements
		randomA=randomInt(0,255);
		addrRnd=String.valueOf(randomA)+".";
		randomB=randomInt(0,255);
		addrRnd+=String.valueOf(randomB)+".";
		randomC=randomInt(0,255);
		addrRnd+=String.valueOf(randomC)+".";
		randomD=randomInt(0,255);
		addrRnd+=String.valueOf(randomD);
		pxlenRnd=String.valueOf(randomInt(0,32));
		//network elements
		network=ipToInt(maskFromPrefix(pxlenRnd))&ipToInt(addrRnd);
		// Number of addresses in the block, 2^(32-len), kept as a long because /0 gives 2^32; for
		// /24 it is 256, so first host .1, last host .254 and broadcast .255.
		blockSize=(long)Math.pow(2, 32-Integer.parseInt(pxlenRnd));
		addrDir=formatIp(network);
		addrPri=formatIp(network+1);
		// Adding the long promotes network to long, and formatIp masks the sum back to 32 bits.
		addrUlt=formatIp(network+blockSize-2);
		addrBro=formatIp(network+blockSize-1);
		// Clears and re-enables every row and restores label colours so the new round starts
		// blank.
		edtDireccion.setText("");
		edtPrimero.setText("");
		edtUltimo.setText("");
		edtBroadcast.setText("");
		edtDireccion.setEnabled(true);
		edtPrimero.setEnabled(true);
		edtUltimo.setEnabled(true);
		edtBroadcast.setEnabled(true);
		btnVdireccion.setEnabled(true);
		btnVprimero.setEnabled(true);
		btnVultimo.setEnabled(true);
		btnVbroadcast.setEnabled(true);
		btnHdireccion.setEnabled(true);
		btnHprimero.setEnabled(true);
		btnHultimo.setEnabled(true);
		btnHbroadcast.setEnabled(true);
		lblDireccion.setTextColor(defaultColor);
		lblPrimero.setTextColor(defaultColor);
		lblUltimo.setTextColor(defaultColor);
		lblBroadcast.setTextColor(defaultColor);
		lblPrincipal.setText(addrRnd+" / "+pxlenRnd);
		edtDireccion.requestFocus();
	}
	
	private static int ipToInt(String addrStr) {
	    long num = 0;
	    String[] addrArray=addrStr.split("\\.");    
	    for (int i=0;i<addrArray.length;i++) {
	        double power=3-i;
	        num=(long)(num+(Integer.parseInt(addrArray[i])%256 * Math.pow(256,power)));
	    }
	    return (int)num;
	}

	/**
	 * Fills in the expected answer for the row whose help button was clicked and locks that row,
	 * leaving its label in the default colour.
	 */
	public void go_ayuda(View view) {
		switch (view.getId()) {
			case R.id.btnHdireccion: {
				edtDireccion.setText(addrDir);
				lblDireccion.setTextColor(defaultColor);
				btnVdireccion.setEnabled(false);
				btnHdireccion.setEnabled(false);
				edtDireccion.setEnabled(false);
				break;
			}
			case R.id.btnHprimero: {
				edtPrimero.setText(addrPri);
				lblPrimero.setTextColor(defaultColor);
				btnVprimero.setEnabled(false);
				btnHprimero.setEnabled(false);
				edtPrimero.setEnabled(false);
				break;
			}
			case R.id.btnHultimo: {
				edtUltimo.setText(addrUlt);
				lblUltimo.setTextColor(defaultColor);
				btnVultimo.setEnabled(false);
				btnHultimo.setEnabled(false);
				edtUltimo.setEnabled(false);
				break;
			}
			case R.id.btnHbroadcast: {
				edtBroadcast.setText(addrBro);
				lblBroadcast.setTextColor(defaultColor);
				btnVbroadcast.setEnabled(false);
				btnHbroadcast.setEnabled(false);
				edtBroadcast.setEnabled(false);
				break;
			}
		}
	}
	
	public void go_nuevo(View view) {
		generateNetwork();
	}

	/**
	 * A match turns the row's label green and locks the row; a mismatch turns it red and leaves it
	 * editable.
	 */
	public void go_verificar(View view) {
		switch (view.getId()) {
			case R.id.btnVdireccion: {
				String s=edtDireccion.getText().toString().replaceAll("[^0-9]+", " ").trim().replace(" ", ".");
				edtDireccion.setText(s);
				if (s.equals(addrDir)) {
					lblDireccion.setTextColor(okColor);
					btnVdireccion.setEnabled(false);
					btnHdireccion.setEnabled(false);
					edtDireccion.setEnabled(false);
				} else {
					lblDireccion.setTextColor(errorColor);
				}
				break;
			}
			case R.id.btnVprimero: {
				String s=edtPrimero.getText().toString().replaceAll("[^0-9]+", " ").trim().replace(" ", ".");
				edtPrimero.setText(s);
				if (s.equals(addrPri)) {
					lblPrimero.setTextColor(okColor);
					btnVprimero.setEnabled(false);
					btnHprimero.setEnabled(false);
					edtPrimero.setEnabled(false);
				} else {
					lblPrimero.setTextColor(errorColor);
				}
				break;
			}
			case R.id.btnVultimo: {
				String s=edtUltimo.getText().toString().replaceAll("[^0-9]+", " ").trim().replace(" ", ".");
				edtUltimo.setText(s);
				if (s.equals(addrUlt)) {
					lblUltimo.setTextColor(okColor);
					btnVultimo.setEnabled(false);
					btnHultimo.setEnabled(false);
					edtUltimo.setEnabled(false);
				} else {
					lblUltimo.setTextColor(errorColor);
				}
				break;
			}
			case R.id.btnVbroadcast: {
				String s=edtBroadcast.getText().toString().replaceAll("[^0-9]+", " ").trim().replace(" ", ".");
				edtBroadcast.setText(s);
				if (s.equals(addrBro)) {
					lblBroadcast.setTextColor(okColor);
					btnVbroadcast.setEnabled(false);
					btnHbroadcast.setEnabled(false);
					edtBroadcast.setEnabled(false);
				} else {
					lblBroadcast.setTextColor(errorColor);
				}
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Kept in a field because SharedPreferences holds registered listeners only weakly.
		listener=new PreferenceChangeListener(MainActivity.this);
		prefs.registerOnSharedPreferenceChangeListener(listener);
		lblPrincipal=findViewById(R.id.lblPrincipal);
		lblDireccion=findViewById(R.id.lblDireccion);
		lblPrimero=findViewById(R.id.lblPrimero);
		lblUltimo=findViewById(R.id.lblUltimo);
		lblBroadcast=findViewById(R.id.lblBroadcast);
		edtDireccion=findViewById(R.id.edtDireccion);
		edtPrimero=findViewById(R.id.edtPrimero);
		edtUltimo=findViewById(R.id.edtUltimo);
		edtBroadcast=findViewById(R.id.edtBroadcast);
		btnVdireccion=findViewById(R.id.btnVdireccion);
		btnVprimero=findViewById(R.id.btnVprimero);
		btnVultimo=findViewById(R.id.btnVultimo);
		btnVbroadcast=findViewById(R.id.btnVbroadcast);
		btnHdireccion=findViewById(R.id.btnHdireccion);
		btnHprimero=findViewById(R.id.btnHprimero);
		btnHultimo=findViewById(R.id.btnHultimo);
		btnHbroadcast=findViewById(R.id.btnHbroadcast);
		// Read before any recolouring, so it is the layout's own label colour.
		defaultColor=lblDireccion.getTextColors().getDefaultColor();
		okColor=Color.parseColor("#00FF00");
		errorColor=Color.parseColor("#FF0000");
		// Runs after every view lookup, since it writes to those views.
		generateNetwork();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// One item opens a web page through an ACTION_VIEW intent; the other starts the c_config
		// settings screen.
		switch (item.getItemId()) {
			case R.id.action_gaakco: {
				Uri uriUrl=Uri.parse("http://www.developer.example"); 
				Intent intent=new Intent(Intent.ACTION_VIEW,uriUrl); 
				startActivity(intent);
				break;
			}
			case R.id.action_settings: {
				Intent intent=new Intent(MainActivity.this,c_config.class);
				startActivity(intent);
				break;
			}
		}
		return false;
	}
}
