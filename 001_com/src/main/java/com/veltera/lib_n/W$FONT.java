package com.veltera.lib_n;

import com.veltera.gui.FontAttribute;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.server.FontCmp;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicX;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
<b>W$FONT</b>
<p>get or choose a font to be used in runtime</p>

<b>Functions and results</b>
<ul>
	<li>W$FONT SUPPORTED</li>
	<li>W$FONT CHOOSE-FONT</li>
	<li>W$FONT GET-FONT</li>
	<li>W$FONT GET-CLOSEST-FONT</li>
	<li>W$FONT DESCRIBE-FONT</li>
	<li>W$FONT FONT-SUPPORT</li>
	<li>W$FONT FULL-SUPPORT</li>
	<li>W$FONT UNSUPPORTED</li>
	<li>W$FONT CANCELLED</li>
	<li>W$FONT FONT-NOT-FOUND</li>
	<li>W$FONT INVALID-HANDLE</li>
</ul>
*/

public class W$FONT implements VelteraCall{

	public final String rcsid="$Id: W$FONT.java,v 1.9 2008/02/20 10:47:46 user1 Exp $";
	
	public final int DEFAULT_SIZE = 12;
	
	/**
	 * Fixed record layout laid over the caller's WFONT-DATA by link(); offsets below are relative
	 * to this record, and the declared size is 54 even though the scale fields reach offset 62.
	 */
	PicX WFONT_DATA = Factory.getVarAlphanum(
			(Memory) null,
			0, //offset 
			54, //size 
			false, //useParamMem
			null, //buffer
			null, //index var
			null, //items
			"WFONT-DATA", 
			false, //isSigned
			false //_optimized
	);

	/**
	 * Face data holds bytes 0 to 44: a 4-byte device handle, a 33-byte name, then one-byte COMP-X
	 * flags at offsets 37 to 44.
	 */
	PicX WFONT_FACE_DATA = Factory.getVarAlphanum(
			WFONT_DATA,
			0,  //offset 
			45, //size 
			false, //useParamMem
			null, //buffer
			null, //index var
			null, //items
			"WFONT-FACE-DATA", 
			false, //isSigned
			false //_optimized
	);
	
	/**
	 * A value of 1 here selects printer fonts in GET-FONT, GET-CLOSEST-FONT and DESCRIBE-FONT; any
	 * other value means screen.
	 */
	ObjectVar WFONT_DEVICE = Factory.getVarObject(  
			WFONT_FACE_DATA,
			0, //parent offset, 
			4, //size,
			false, //useParamMem,
			Factory.getAllNumLiteral(0, 1, 0, false),//defVal
			null,  //cls
			null,  //items,
			"WFONT-DEVICE", //name
			false, //isSigned
			0, //noOfTableElementCoded
			0, //_fillerCounter 
			false, //_redefines 
			false, //_useParamMem
			false //_isExternal
			);
	
	PicX WFONT_NAME = Factory.getVarAlphanum(
			WFONT_FACE_DATA,
			4, //offset 
			33, //size 
			false, //useParamMem
			null, //buffer
			null, //index var
			null, //items
			"WFONT-NAME", 
			false, //isSigned
			false //_optimized
	);

	NumericVar WFONT_CHAR_SET = Factory.getVarCompX(
			WFONT_FACE_DATA,
			37,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-CHAR-SET", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);
	
	NumericVar WFONT_SIZE = Factory.getVarCompX(
			WFONT_FACE_DATA,
			38,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-SIZE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	NumericVar WFONT_BOLD_STATE = Factory.getVarCompX(
			WFONT_FACE_DATA,
			39,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-BOLD-STATE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);
	
	NumericVar WFONT_ITALIC_STATE = Factory.getVarCompX(
			WFONT_FACE_DATA,
			40,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-ITALIC-STATE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	NumericVar WFONT_UNDERLINE_STATE = Factory.getVarCompX(
			WFONT_FACE_DATA,
			41,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-UNDERLINE-STATE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);
	
	NumericVar WFONT_STRIKEOUT_STATE = Factory.getVarCompX(
			WFONT_FACE_DATA,
			42,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-STRIKEOUT-STATE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);
	
	NumericVar WFONT_PITCH_STATE = Factory.getVarCompX(
			WFONT_FACE_DATA,
			43,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-PITCH-STATE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	NumericVar WFONT_FAMILY = Factory.getVarCompX(
			WFONT_FACE_DATA,
			44,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-FAMILY", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	/**
	 * Choose data holds bytes 45 to 51; its sub-fields give offsets counted from the start of
	 * WFONT-DATA.
	 */
	PicX WFONT_CHOOSE_DATA = Factory.getVarAlphanum(
			WFONT_DATA,
			45, //offset 
			7, //size 
			false, //useParamMem
			null, //buffer
			null, //index var
			null, //items
			"WFONT-CHOOSE-DATA", 
			false, //isSigned
			false //_optimized
	);
	
	NumericVar WFONT_CHOOSE_FLAGS = Factory.getVarCompX(
			WFONT_CHOOSE_DATA,
			45,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-CHOOSE-FLAGS", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	NumericVar WFONT_CHOOSE_MIN_SIZE = Factory.getVarCompX(
			WFONT_CHOOSE_DATA,
			46,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-CHOOSE-MIN-SIZE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	NumericVar WFONT_CHOOSE_MAX_SIZE = Factory.getVarCompX(
			WFONT_CHOOSE_DATA,
			47,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-CHOOSE-MAX-SIZE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	NumericVar WFONT_CHOOSE_RED	 = Factory.getVarCompX(
			WFONT_CHOOSE_DATA,
			48,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-CHOOSE-RED", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	NumericVar WFONT_CHOOSE_GREEN = Factory.getVarCompX(
			WFONT_CHOOSE_DATA,
			49,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-CHOOSE-GREEN", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);
	
	NumericVar WFONT_CHOOSE_BLUE = Factory.getVarCompX(
			WFONT_CHOOSE_DATA,
			50,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-CHOOSE-BLUE", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);

	NumericVar WFONT_CHOOSE_COLOR_NUM = Factory.getVarCompX(
			WFONT_CHOOSE_DATA,
			51,			//offset
			1,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-CHOOSE-COLOR-NUM", 
			false,		//isSigned
			1,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);
	
	/**
	 * Two-byte unsigned angle in degrees; it is read only when the caller's record is at least 54
	 * bytes long.
	 */
	NumericVar WFONT_ANGLE = Factory.getVarCompX(
			WFONT_DATA,
			52,			//offset
			2,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-ANGLE", 
			false,		//isSigned
			5,			//integerDigits
			0,			//fractionDigits
			false, //isgroupFunction
			false, //isExtern
			false //optimized
	);
	
	/**
	 * Scale factors at offsets 54 and 58 are read only when the caller's record is at least 62
	 * bytes long, so shorter records still work.
	 */
	NumericVar WFONT_SCALE_X = Factory.getVarFloat(
			WFONT_DATA,
			54,			//offset
			4,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-SCALE-X", 
			false,		//isSigned
			0,			//integerDigits
			0,			//fractionDigits
			true,		//includeSign
			false, //isExtern
			false //optimized
 	);

	NumericVar WFONT_SCALE_Y = Factory.getVarFloat(
			WFONT_DATA,
			58,			//offset
			4,			//size
			false,		//useParamMem
			null,		//buffer
			null,		//index var
			null,		//items
			"WFONT-SCALE-Y", 
			false,		//isSigned
			0,			//integerDigits
			0,			//fractionDigits
			true,		//includeSign
			false, //isExtern
			false //optimized
 	);

	
	
	/**
	 * Eight-byte RETURN-CODE owned by this instance; every call overwrites it and returns the same
	 * object.
	 */
	Memory resultMemory = Factory.getNotOptmzdMem( 8 );	
	NumericVar RESULT = 
		Factory.getVarBinary(resultMemory, 0, 8, false, null, null, null, 
				"RETURN-CODE", false, 18, 0, true, false, false); 
	

	/**TYPE constants*/
	public static final int WFONT_SUPPORTED		= 1;
	public static final int WFONT_CHOOSE_FONT	= 2;
	public static final int WFONT_GET_FONT		= 101;
	public static final int WFONT_GET_CLOSEST_FONT = 102;
	public static final int WFONT_DESCRIBE_FONT	= 106;
	/** Fn response if fn is Supported*/
	public static final int WFONT_FONT_SUPPORT = 1;
	public static final int WFONT_FULL_SUPPORT = 2;
		
	/**Error definitions*/
	public static final int WFONTERR_UNSUPPORTED	= 0; 
	public static final int WFONTERR_CANCELLED		= -1; 
	public static final int WFONTERR_FONT_NOT_FOUND	= -2; 
	public static final int WFONTERR_INVALID_HANDLE = -3; 
	
	public W$FONT(){
	}

	//call method
	public Object call(Object[] argv) {
		//convert arguments
		CobolVar[] cobolArgs = new CobolVar[argv.length];
		for (int i=0; i < argv.length; i++){
			cobolArgs[i] = (CobolVar)argv[i];
		}
		return call(cobolArgs);
	}
    	
	public CobolVar call(CobolVar[] argv){
		
		if(argv == null 
				|| argv.length <= 0
				|| !(argv[0] instanceof NumericVar)
		){
			// A missing function code, or one that is not numeric, returns 0 (unsupported).
			RESULT.set (new CobolNum (0, 0), false, false);
			return RESULT;
		}
		GuiFactory gf = ScreenUtility.getGuiFactory();
		try{
			//switch on function
			switch( ((NumericVar)argv[0]).integer() ){
			
				case WFONT_SUPPORTED:
					RESULT.set (new CobolNum (WFONT_FULL_SUPPORT, 0), false, false);
					break;
					
				case WFONT_CHOOSE_FONT: {
					// CHOOSE-FONT needs exactly three arguments; argv[1] is not read.
					if( argv.length != 3 ){
						RESULT.set(new CobolNum(0, 0), false, false);
						break;
					}
					// RESULT is set to 1 before the dialog, so a font that is chosen returns 1.
					RESULT.set (new CobolNum (1, 0), false, false);

					// get font parameters
					WFONT_DATA.link(argv[2]);

					// TODO take into account face data structure
					//get flags from WFONT-CHOOSE substructure
					RemoteFontComponent font = 
						gf.chooseFont(WFONT_CHOOSE_FLAGS.toint());

					//no font chosen
					if( font.getTheObjectId() == 0 ) {
						RESULT.set(new CobolNum(WFONTERR_CANCELLED, 0), false, false);
						break;
					}
					
					//font chosen
					Map attrs = font.getAttributes();

					WFONT_NAME.set(new PicX(font.getFamily()));
					WFONT_SIZE.set(new CobolNum(font.getSize(), 0), false, false);
					if( font.isBold() ) {
						WFONT_BOLD_STATE.set(new CobolNum(1, 0), false, false);
					} else {
						WFONT_BOLD_STATE.set(new CobolNum(0, 0), false, false);
					}
					if( font.isItalic() ) {
						WFONT_ITALIC_STATE.set(new CobolNum(1, 0), false, false);
					} else {
						WFONT_ITALIC_STATE.set(new CobolNum(0, 0), false, false);
					}
					// The same variable o is reused for each optional attribute; an absent key
					// counts as off.
					Object o ;;
					if( (o = attrs.get(FontAttribute.UNDERLINE ))!=null 
							&& o.equals(FontAttribute.UNDERLINE_ON)	) {
						WFONT_UNDERLINE_STATE.set(new CobolNum(1, 0), false, false);
					} else {
						WFONT_UNDERLINE_STATE.set(new CobolNum(0, 0), false, false);
					}
					if( ( o = attrs.get(FontAttribute.STRIKETHROUGH ) ) != null 
							&& o.equals(FontAttribute.STRIKETHROUGH_ON) ) {
						WFONT_STRIKEOUT_STATE.set(new CobolNum(1, 0), false, false);
					} else {
						WFONT_STRIKEOUT_STATE.set(new CobolNum(0, 0), false, false);
					}
					if( font.isFixedPitch() ) {
						WFONT_PITCH_STATE.set(new CobolNum(1, 0), false, false);
					} else {
						WFONT_PITCH_STATE.set(new CobolNum(0, 0), false, false);
					}
					//TODO fill CHOOSE-DATA substructure
					break;
				}
					
				case WFONT_GET_FONT:
				case WFONT_GET_CLOSEST_FONT: {
					// The handle in argv[1] must be numeric so it can receive the new font id via
					// setId.
					if( argv.length != 3
							|| ! (argv[1] instanceof NumericVar ) ){
						RESULT.set(new CobolNum(WFONTERR_UNSUPPORTED, 0), false, false);
						break;
					}
					RESULT.set (new CobolNum (WFONT_FONT_SUPPORT, 0), false, false);

					NumericVar FONT_HANDLE = (NumericVar)argv[1];
					
					WFONT_DATA.link(argv[2]);
					
					//is device printer?
					boolean printer = ( WFONT_DEVICE.toint()==1 ) ;
					
					//create the font to handle
					//TODO create Font object or handle with fontmetrics
					String family = WFONT_NAME.toString().trim();
					Hashtable attrs = new Hashtable();
					// A size of 0 falls back to DEFAULT_SIZE (12) for the font request, but the
					// config key below gets no size suffix.
					int size = WFONT_SIZE.integer();
					size = (size>0)?size:DEFAULT_SIZE;
					attrs.put(FontAttribute.FAMILY, WFONT_NAME.toString().trim());
					attrs.put(FontAttribute.SIZE, new Float(size));
					if( WFONT_BOLD_STATE.integer() == 1 ) {
						attrs.put(FontAttribute.WEIGHT, FontAttribute.WEIGHT_BOLD);
					}
					if( WFONT_ITALIC_STATE.integer() == 1 ) {
						attrs.put(FontAttribute.POSTURE, FontAttribute.POSTURE_OBLIQUE);
					}
					if( WFONT_UNDERLINE_STATE.integer() == 1 ) {
						attrs.put(FontAttribute.UNDERLINE, FontAttribute.UNDERLINE_ON);
					}
					if( WFONT_STRIKEOUT_STATE.integer() == 1 ) {
						attrs.put(FontAttribute.STRIKETHROUGH, FontAttribute.STRIKETHROUGH_ON);
					}
					AffineTransform at = null;
					// Rotation is counter-clockwise: an angle of 90 gives -pi/2, because
					// screen y grows downward.
					if( argv[2].length() >= 54 
							&& WFONT_ANGLE.toint() != 0 	){
						at = new AffineTransform();
						at.rotate( - (2 * Math.PI * WFONT_ANGLE.toint()) / 360 );
						attrs.put(FontAttribute.TRANSFORM, at);
					}
					if( argv[2].length() >= 62 ) {
						double sx = WFONT_SCALE_X.todouble();
						double sy = WFONT_SCALE_Y.todouble();
						// A scale of 0 is treated as 1, so a record whose scale fields are zero
						// does not collapse the glyphs.
						if(sx == 0) {
							sx = 1;
						}
						if(sy == 0) {
							sy = 1;
						}
						if(sx != 1 || sy != 1) {
							// When a rotation already exists, scaling is concatenated onto that
							// transform, which is already in attrs, so it is applied after
							// rotation.
							if(at == null) {
								at = new AffineTransform();
								at.scale(sx, sy);
								attrs.put(FontAttribute.TRANSFORM, at);
							} else {
								at.scale(sx, sy);
							}
						}
					}
					
					//Get the cell width and height.
					int cellWidth = 0;
					int cellHeight = 0;

					// Builds the config key as name[-bolditalic|-italic|-bold][-size], for example
					// "Arial-bold-10" gives property .font.Arial-bold-10.cell.
					String cfgFamilyName = 	family;
					if (WFONT_ITALIC_STATE.integer() == 1 
							&& WFONT_BOLD_STATE.integer() == 1
					) {
						cfgFamilyName += "-bolditalic";
					} else {
						if (WFONT_ITALIC_STATE.integer() == 1){
							cfgFamilyName += "-italic";
						}
						if (WFONT_BOLD_STATE.integer() == 1){
							cfgFamilyName += "-bold";
						}
					}
					if (WFONT_SIZE.integer() > 0) {
						cfgFamilyName += "-" + size;
					}
					// The optional property holds "width,height" in cell units; if it is malformed
					// or missing, both stay 0 and getFont decides.
					String prop =
						Config.getProperty(".font." + cfgFamilyName + ".cell", null);
					if (prop != null) {
						StringTokenizer stn = new StringTokenizer(prop, ",");
						try {
							cellWidth = Integer.parseInt(stn.nextToken());
							cellHeight = Integer.parseInt(stn.nextToken());
						} catch (Exception e) {
						}
					}

					RemoteFontComponent theFont = 
						 gf.getFont(attrs, cellWidth, cellHeight, printer);
					//TODO check if family is testable from theFont
					if( theFont.getFamily().equalsIgnoreCase(family) ){
						//family found
						FONT_HANDLE.setId(new FontCmp(theFont, attrs));
						//handle created
						break;
					}
					
					//family not found
					if( ((NumericVar)argv[0]).integer() == WFONT_GET_FONT) {
						RESULT.set(new CobolNum(WFONTERR_FONT_NOT_FOUND, 0), false, false);
						break;
					}
					
					//find closest 
					if( WFONT_PITCH_STATE.integer()==1 ) {
						attrs.put(FontAttribute.FAMILY, "Monospaced");
						theFont = gf.getFont(attrs, cellWidth, cellHeight, printer);
					}
					FONT_HANDLE.setId(new FontCmp(theFont, attrs));
					break;
				}
					
				case WFONT_DESCRIBE_FONT: {
					//get data from source handle
					if( argv.length != 3
							|| ! (argv[1] instanceof NumericVar ) ){
						RESULT.set(new CobolNum(WFONTERR_UNSUPPORTED, 0), false, false);
						break;
					}
					
					//taken from WFONT-DATA
					WFONT_DATA.link(argv[2]);
					
					// The device flag is read from the caller's record before anything is
					// overwritten, so the describe uses the device that was asked for.
					boolean printer = ( WFONT_DEVICE.toint()==1 ) ;
					
					RESULT.set (new CobolNum (WFONT_FONT_SUPPORT, 0), false, false);
					
					NumericVar FONT_HANDLE = (NumericVar)argv[1];
					
					//get id from font_handle
					Object o = FONT_HANDLE.getId();					
					// Anything that is not a FontCmp, including an empty handle, gives
					// INVALID-HANDLE, and the record is left unchanged.
					if( o instanceof FontCmp  ) {
						RemoteFontComponent theFont = ((FontCmp)o).getFont(printer);
						Map attrs = theFont.getAttributes();
						WFONT_NAME.set(new PicX(theFont.getFamily()));
						WFONT_SIZE.set(new CobolNum(theFont.getSize(), 0), false, false);
						if( theFont.isBold() ) {
							WFONT_BOLD_STATE.set(new CobolNum(1, 0), false, false);
						} else {
							WFONT_BOLD_STATE.set(new CobolNum(0, 0), false, false);
						}
						if( theFont.isItalic() ) {
							WFONT_ITALIC_STATE.set(new CobolNum(1, 0), false, false);
						} else {
							WFONT_ITALIC_STATE.set(new CobolNum(0, 0), false, false);
						}
						if( (o = attrs.get(FontAttribute.UNDERLINE ))!=null 
								&& o.equals(FontAttribute.UNDERLINE_ON)	) {
							WFONT_UNDERLINE_STATE.set(new CobolNum(1, 0), false, false);
						} else {
							WFONT_UNDERLINE_STATE.set(new CobolNum(0, 0), false, false);
						}
						if( ( o = attrs.get(FontAttribute.STRIKETHROUGH ) ) != null 
								&& o.equals(FontAttribute.STRIKETHROUGH_ON) ) {
							WFONT_STRIKEOUT_STATE.set(new CobolNum(1, 0), false, false);
						} else {
							WFONT_STRIKEOUT_STATE.set(new CobolNum(0, 0), false, false);
						}
						if( theFont.isFixedPitch() ) {
							WFONT_PITCH_STATE.set(new CobolNum(1, 0), false, false);
						} else {
							WFONT_PITCH_STATE.set(new CobolNum(0, 0), false, false);
						}
					} else {
						RESULT.set(new CobolNum(WFONTERR_INVALID_HANDLE, 0), false, false);
					}				
					break;
				}
				
				default:
					RESULT.set(new CobolNum(0, 0), false, false);
					break;
			}
			
		}catch(IOException ioe){
			// On an I/O failure from the GUI layer, RESULT keeps whatever was last set in this
			// call, for example 1 from CHOOSE-FONT.
			ScreenUtility.handleIOException(ioe);
			
		}
		
		return RESULT; 
	}

	public void perform (int begin, int end) {
	}

	public void finalize () {
	}

}//end of class
