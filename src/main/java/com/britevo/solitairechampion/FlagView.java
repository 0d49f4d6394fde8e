/*
 * Image view that shows one flag cut out of a shared sprite sheet, chosen by a two-letter code.
 * The first construction fills a static code-to-index map and decodes the sheet once; every
 * instance hands the whole sheet to ImageView but draws only its own cell in onDraw. Cells are
 * FLAG_WIDTH by FLAG_HEIGHT pixels, ten per row in index order, so the index gives the row and
 * column. onMeasure sizes the view from the parent's height alone, keeping the cell's 40:25 ratio.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.TreeMap;

public class FlagView extends ImageView {
	/**
	 * Size in sheet pixels of one flag cell; onDraw and onMeasure both depend on these matching
	 * the drawable.
	 */
	private static final int FLAG_HEIGHT = 25;
	private static final int FLAG_WIDTH = 40;  
	
	/**
	 * Shared by all instances; keys are lower-case two-letter codes and values are cell indices 0
	 * to 217, one per key. TreeMap lookups are case-sensitive, so an upper-case code finds no
	 * flag.
	 */
	private static TreeMap<String, Integer> codeToId;
	
	private String countryCode;
	/**
	 * Decoded once per process and shared, so all views draw from the same bitmap.
	 */
	private static Bitmap flagSheet;
	private Paint paint = new Paint(); 
	/**
	 * Reused by onDraw so no rectangles are allocated on each draw.
	 */
	private Rect source = new Rect();
	private Rect dest = new Rect();
	
	public FlagView(Context context) {
		super(context);
		initialize(context);
	}

	public FlagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public FlagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	private void initialize(Context context) {
		// Filled only by the first instance; later constructions reuse the same map.
		if (codeToId == null) {
			codeToId = new TreeMap<String, Integer>();
			// Each index is the flag's position in the sheet counted left to right, then top to
			// bottom, ten per row; changing an index without changing the drawable shows the wrong
			// flag.
			codeToId.put("af", 0);
			codeToId.put("al", 1);
			codeToId.put("dz", 2);
			codeToId.put("as", 3);
			codeToId.put("ad", 4);
			codeToId.put("ao", 5);
			codeToId.put("ai", 6);
			codeToId.put("ag", 7);
			codeToId.put("ar", 8);
			codeToId.put("am", 9);
			codeToId.put("aw", 10);
			codeToId.put("au", 11);
			codeToId.put("at", 12);
			codeToId.put("az", 13);
			codeToId.put("bs", 14);
			codeToId.put("bh", 15);
			codeToId.put("bd", 16);
			codeToId.put("bb", 17);
			codeToId.put("by", 18);
			codeToId.put("be", 19);
			codeToId.put("bz", 20);
			codeToId.put("bj", 21);
			codeToId.put("bm", 22);
			codeToId.put("bt", 23);
			codeToId.put("bo", 24);
			codeToId.put("ba", 25);
			codeToId.put("bw", 26);
			codeToId.put("br", 27);
			codeToId.put("vg", 28);
			codeToId.put("bn", 29);
			codeToId.put("bg", 30);
			codeToId.put("bf", 31);
			codeToId.put("bi", 32);
			codeToId.put("kh", 33);
			codeToId.put("cm", 34);
			codeToId.put("ca", 35);
			codeToId.put("cv", 36);
			codeToId.put("ky", 37);
			codeToId.put("cf", 38);
			codeToId.put("td", 39);
			codeToId.put("cl", 40);
			codeToId.put("cn", 41);
			codeToId.put("cx", 42);
			codeToId.put("co", 43);
			codeToId.put("km", 44);
			codeToId.put("ck", 45);
			codeToId.put("cr", 46);
			codeToId.put("ci", 47);
			codeToId.put("hr", 48);
			codeToId.put("cu", 49);
			codeToId.put("cy", 50);
			codeToId.put("cz", 51);
			codeToId.put("cd", 52);
			codeToId.put("dk", 53);
			codeToId.put("dj", 54);
			codeToId.put("dm", 55);
			codeToId.put("do", 56);
			codeToId.put("ec", 57);
			codeToId.put("eg", 58);
			codeToId.put("sv", 59);
			codeToId.put("gq", 60);
			codeToId.put("er", 61);
			codeToId.put("ee", 62);
			codeToId.put("et", 63);
			codeToId.put("fk", 64);
			codeToId.put("fo", 65);
			codeToId.put("fj", 66);
			codeToId.put("fi", 67);
			codeToId.put("fr", 68);
			codeToId.put("pf", 69);
			codeToId.put("ga", 70);
			codeToId.put("gm", 71);
			codeToId.put("ge", 72);
			codeToId.put("de", 73);
			codeToId.put("gh", 74);
			codeToId.put("gi", 75);
			codeToId.put("gr", 76);
			codeToId.put("gl", 77);
			codeToId.put("gd", 78);
			codeToId.put("gu", 79);
			codeToId.put("gt", 80);
			codeToId.put("gn", 81);
			codeToId.put("gw", 82);
			codeToId.put("gy", 83);
			codeToId.put("ht", 84);
			codeToId.put("hn", 85);
			codeToId.put("hk", 86);
			codeToId.put("hu", 87);
			codeToId.put("is", 88);
			codeToId.put("in", 89);
			codeToId.put("id", 90);
			codeToId.put("ir", 91);
			codeToId.put("iq", 92);
			codeToId.put("ie", 93);
			codeToId.put("il", 94);
			codeToId.put("it", 95);
			codeToId.put("jm", 96);
			codeToId.put("jp", 97);
			codeToId.put("jo", 98);
			codeToId.put("kz", 99);
			codeToId.put("ke", 100);
			codeToId.put("ki", 101);
			codeToId.put("kw", 102);
			codeToId.put("kg", 103);
			codeToId.put("la", 104);
			codeToId.put("lv", 105);
			codeToId.put("lb", 106);
			codeToId.put("ls", 107);
			codeToId.put("lr", 108);
			codeToId.put("ly", 109);
			codeToId.put("li", 110);
			codeToId.put("lt", 111);
			codeToId.put("lu", 112);
			codeToId.put("mk", 113);
			codeToId.put("mg", 114);
			codeToId.put("mw", 115);
			codeToId.put("my", 116);
			codeToId.put("mv", 117);
			codeToId.put("ml", 118);
			codeToId.put("mt", 119);
			codeToId.put("mh", 120);
			codeToId.put("mq", 121);
			codeToId.put("mr", 122);
			codeToId.put("mu", 123);
			codeToId.put("mx", 124);
			codeToId.put("fm", 125);
			codeToId.put("md", 126);
			codeToId.put("mc", 127);
			codeToId.put("mn", 128);
			codeToId.put("ms", 129);
			codeToId.put("ma", 130);
			codeToId.put("mz", 131);
			codeToId.put("mm", 132);
			codeToId.put("na", 133);
			codeToId.put("nr", 134);
			codeToId.put("np", 135);
			codeToId.put("nl", 136);
			codeToId.put("an", 137);
			codeToId.put("nz", 138);
			codeToId.put("ni", 139);
			codeToId.put("ne", 140);
			codeToId.put("ng", 141);
			codeToId.put("nu", 142);
			codeToId.put("nf", 143);
			codeToId.put("kp", 144);
			codeToId.put("no", 145);
			codeToId.put("om", 146);
			codeToId.put("pk", 147);
			codeToId.put("pw", 148);
			codeToId.put("pa", 149);
			codeToId.put("pg", 150);
			codeToId.put("py", 151);
			codeToId.put("pe", 152);
			codeToId.put("ph", 153);
			codeToId.put("pn", 154);
			codeToId.put("pl", 155);
			codeToId.put("pt", 156);
			codeToId.put("pr", 157);
			codeToId.put("qa", 158);
			codeToId.put("cg", 159);
			codeToId.put("ro", 160);
			codeToId.put("ru", 161);
			codeToId.put("rw", 162);
			codeToId.put("kn", 163);
			codeToId.put("lc", 164);
			codeToId.put("pm", 165);
			codeToId.put("vc", 166);
			codeToId.put("ws", 167);
			codeToId.put("sm", 168);
			codeToId.put("st", 169);
			codeToId.put("sa", 170);
			codeToId.put("sn", 171);
			codeToId.put("sc", 172);
			codeToId.put("sl", 173);
			codeToId.put("sg", 174);
			codeToId.put("sk", 175);
			codeToId.put("si", 176);
			codeToId.put("sb", 177);
			codeToId.put("so", 178);
			codeToId.put("za", 179);
			codeToId.put("gs", 180);
			codeToId.put("kr", 181);
			codeToId.put("es", 182);
			codeToId.put("lk", 183);
			codeToId.put("sd", 184);
			codeToId.put("sr", 185);
			codeToId.put("sz", 186);
			codeToId.put("se", 187);
			codeToId.put("ch", 188);
			codeToId.put("sy", 189);
			codeToId.put("tw", 190);
			codeToId.put("tj", 191);
			codeToId.put("tz", 192);
			codeToId.put("th", 193);
			codeToId.put("tp", 194);
			codeToId.put("tg", 195);
			codeToId.put("to", 196);
			codeToId.put("tt", 197);
			codeToId.put("tn", 198);
			codeToId.put("tr", 199);
			codeToId.put("tm", 200);
			codeToId.put("tc", 201);
			codeToId.put("tv", 202);
			codeToId.put("ug", 203);
			codeToId.put("ua", 204);
			codeToId.put("gb", 205);
			codeToId.put("us", 206);
			codeToId.put("uy", 207);
			codeToId.put("vi", 208);
			codeToId.put("uz", 209);
			codeToId.put("vu", 210);
			codeToId.put("va", 211);
			codeToId.put("ve", 212);
			codeToId.put("vn", 213);
			codeToId.put("wf", 214);
			codeToId.put("ye", 215);
			codeToId.put("zm", 216);
			codeToId.put("zw", 217);
		}
		
		// Kept in the static field, so views created later skip the decode.
		if (flagSheet == null) {
			flagSheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.country_codes);
		}
		
		// The sheet is also set as the ImageView's image, but onDraw never calls the superclass,
		// so the whole sheet is not drawn.
		setImageBitmap(flagSheet);
	}

	/**
	 * Stores the code that onDraw looks up.
	 */
	public void setCountryCode(String code) {
		countryCode = code;
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {
		// Returning early leaves the content empty for an unset or unknown code.
		if ((countryCode == null) || !codeToId.containsKey(countryCode)) {
			return;
		}

		int width = getWidth();
		int height = getHeight();
		
		int flagId = codeToId.get(countryCode);
		// Example: "us" maps to 206, giving row 20 and column 6, so the source cell spans x 240 to
		// 280 and y 500 to 525 in the sheet.
		int row = flagId / 10;
		int column = flagId % 10;
		
		source.set(column * FLAG_WIDTH, row * FLAG_HEIGHT, column * FLAG_WIDTH + FLAG_WIDTH, row * FLAG_HEIGHT + FLAG_HEIGHT);
		// The cell is stretched to fill the whole view, so the view's own aspect ratio decides any
		// distortion.
		dest.set(0, 0, width, height); 
		canvas.drawBitmap(flagSheet, source, dest, paint);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		// The mask keeps the low 24 bits of the spec, dropping the mode bits at the top, so it
		// yields the size for any size below 2^24; the width spec is ignored, and the view takes
		// 60% of that height.
		int height = (0xffffff & heightMeasureSpec) * 6 / 10;
		// Example: a height spec of 100 gives height 60 and width 60 * 40 / 25 = 96, matching the
		// cell's ratio; integer division rounds down.
		int width = height * FLAG_WIDTH / FLAG_HEIGHT;
		setMeasuredDimension(width, height);
	}
}
