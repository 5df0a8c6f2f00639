package joystick.componentes;

/**
 * Holds the raw values filled in by joylib.poll. Axes start at mid-range, POVs at -1, and sliders
 * and buttons at 0.
 */
public class JoyState  {

	/** Puntos de los POVs* */
	public static final float POV_CENTERED = -0.01f;
	/**
	 * POV directions in degrees, matching Joystick.getPOV, which divides the raw hundredths by
	 * 100. POV_CENTERED is the raw -1 after that division.
	 */
	public static final float POV_FORWARD = 0.0f;
	public static final float POV_RIGHT = 90.0f;
	public static final float POV_BACKWARD = 180.0f;
	public static final float POV_LEFT = 270.0f;

	/**
	 * This integer is 32767, not the 32767.5 midpoint used by Joystick. A centered default
	 * therefore normalizes to slightly below 0.
	 */
	public static final long HALF_AXIS = 32767L;

	/*************************************************************************
	Variables de control del estado del joystick
	*************************************************************************/
	private long X = HALF_AXIS; // posicion horizontal del joystick
	private long Y = HALF_AXIS; // posicion vertical del joystick
	private long Z = HALF_AXIS; // eje Z
	private long Rx = HALF_AXIS; // rotacion en X
	private long Ry = HALF_AXIS; // rotacion en Y
	private long Rz = HALF_AXIS; // rotacion en Z
	private int Slider1 = 0;		// primer slider
	private int Slider2 = 0;		// segundo slider
	private int POV1 = -1;		// estado inicial en -1 (no movimiento)
	private int POV2 = -1;		// estado inicial en -1 (no movimiento)
	private int POV3 = -1;		// estado inicial en -1 (no movimiento)
	private int POV4 = -1;		// estado inicial en -1 (no movimiento)
	private int Buttons;			// botones del joystick. Un bit por boton pulsado

	/*************************************************************************
	Constructor por defecto
	*************************************************************************/
	public JoyState() { }

	/*************************************************************************
	Constructor que copia otro estado
	*************************************************************************/
	public JoyState(JoyState valores) {
		// getR, getU and getV map to Rx, Ry and Rz. Keep this mapping in line with the getters
		// below.
		X = valores.getX();
		Y = valores.getY();
		Z = valores.getZ();
		Rx = valores.getR();
		Ry = valores.getU();
		Rz = valores.getV();
		POV1 = valores.getPOV(1);
		POV2 = valores.getPOV(2);
		POV3 = valores.getPOV(3);
		POV4 = valores.getPOV(4);
		Slider1 = valores.getSlider(1);
		Slider2 = valores.getSlider(2);
		Buttons = valores.getButtons();
	}

	public synchronized long getX() { return X; }
	public synchronized long getY() { return Y; }
	public synchronized long getZ() { return Z; }
	public synchronized long getR() { return Rx; }
	public synchronized long getU() { return Ry; }
	public synchronized long getV() { return Rz; }

	/**
	 * Any position other than 1, 2 or 3 reads POV 4.
	 */
	public synchronized int getPOV(int pos) {
		switch(pos) {
			case 1:
				return POV1;
			case 2:
				return POV2;
			case 3:
				return POV3;
			case 4:
			default:
				return POV4;
		}
	}

	/**
	 * Any position other than 1 reads slider 2.
	 */
	public synchronized int getSlider(int pos) {
		switch(pos) {
			case 1:
				return Slider1;
			case 2:
			default:
				return Slider2;
		}
	}

	public int getButtons() {
		return Buttons;
	}

	public boolean isButtonDown(int pos) {
		int n = pos-1;
		if(n>=0) {
			// Button pos is tested against bit pos-1, so button 1 uses mask 1 and button 4 uses
			// mask 8.
			int p = (int)Math.pow(2,n);
			return ((p&Buttons)==p);
		}
		return false;
	}

	/**
	 * This gives floor(log2(button)) + 1, the 1-based index of the highest set bit. A value of 12
	 * gives 4. A value of 0 or less gives -1.
	 */
	public int getNumeroBoton(int button) {
		if(button>0)
			return (int)(Math.log(button)/Math.log(2) + 1);
		else
			return -1;
	}

	/*************************************************************************
	Compara dos estados.
	@param estado Estado del joystick con el que se compara el acutal
	@return Devuelve cierto si coinciden POVs, ejes y sliders
	*************************************************************************/
	public boolean equals(JoyState estado) {
		// This overloads Object.equals and does not override it. Buttons are left out so the
		// notifier can tell axis events from button events.
		if (equalsPOVs(estado) && equalsAxes(estado) && equalsSliders(estado)) return true;
		else return false;
	}

	/*************************************************************************
	Comprueba que los ejes no han cambiado.
	@param estado Estado del joystick con el que se compara el acutal
	@return Devuelve cierto si coinciden todos los ejes
	*************************************************************************/
	public boolean equalsAxes(JoyState estado) {
		if (X==estado.getX() && Y==estado.getY() && Z==estado.getZ() && Rx==estado.getR() && Ry==estado.getU() && Rz==estado.getV())
			return true;
		else return false;
	}

	public boolean equalsPOVs(JoyState estado) {
		if(POV1==estado.getPOV(1) && POV2==estado.getPOV(2) && POV3==estado.getPOV(3) && POV4==estado.getPOV(4))
			return true;
		else return false;
	}

	public boolean equalsSliders(JoyState estado) {
		if(Slider1==estado.getSlider(1) && Slider2==estado.getSlider(2))
			return true;
		else return false;
	}

	// comprueba si estan pulsados exactamente los mismos botones
	public boolean equalsButtons(JoyState estado) {
		if(Buttons==estado.getButtons())
			return true;
		else return false;
	}


	// muestra el estado completo del joystick
	public String toString() {
		// Only the first POV is included.
		return("X:"+X+" Y: "+Y+" Z "+Z+" Rx: "+Rx+" Ry: "+Ry+" Rz: "+Rz+" Slider: "+Slider1+" Slider: "+Slider2+" POV: "+POV1+" Buttons: "+Buttons);
	}

	public void muestra() {
		System.out.println(toString());
	}

}
