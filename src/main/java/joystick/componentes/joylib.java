package joystick.componentes;

/***********************************************
@(#) Acceso nativo al joystick
Cargamos la libreria nativa con la siguiente sentencia en el constructor
	System.loadLibrary("joylib");

POVs: devuelven enteros en centesimas de grado.
-1 cuando no se pulsa (estado reposo)
adelante 0
derecha 9000
abajo 18000
izquierda 27000

Botones: se devuelven como mascara de bits, un bit por boton pulsado.

***********************************************/
public class joylib {

	/**
	 * System.loadLibrary maps this base name to the platform's file name and searches
	 * java.library.path.
	 */
	private static final String LIBRERIA = "joylib";

/*************************************************************************
	Carga la libreria nativa al instanciar la clase
*************************************************************************/
	public joylib() throws UnsatisfiedLinkError {
		try { // lo cargamos al estar instanciado
			// This runs for every instance. Repeated loads of an already loaded library from the
			// same class loader are ignored by the JVM.
			System.loadLibrary(LIBRERIA);
		}
		catch (UnsatisfiedLinkError e) { throw new UnsatisfiedLinkError("Error: No se encuentra la libreria "+LIBRERIA+" en PATH del sistema."); }
	}

/*************************************************************************
 	Obtiene acceso a un joystick
	@return Devuelve true si se ha encontrado un joystick
*************************************************************************/
	public native static boolean getJoystick() throws UnsatisfiedLinkError;
	/**
	 * The feedback variant, used by Joystick when feedback is requested.
	 */
	public native static boolean getJoystickFF() throws UnsatisfiedLinkError;
	public native static boolean createConstantForceEffect() throws UnsatisfiedLinkError;
	/**
	 * exclusividad and rootFrame are passed as received from the Joystick constructors.
	 */
	public native static boolean setCooperativeLevel(int exclusividad, Object rootFrame) throws UnsatisfiedLinkError;

 /*************************************************************************
	Reactiva el acceso al joystick
	Para poder leer todos estos valores es necesario dar permiso para acceder al joystick
	Este método es necesario para poder tener acceso al joystick.
	Sin unirse no se puede recoger información del mismo y tampoco envíar información.
*************************************************************************/
	public native static void activarAcceso() throws UnsatisfiedLinkError;

/*************************************************************************
	Libera los recursos del joystick
	No podémos usarlo
*************************************************************************/
	public native static void  desactivarAcceso() throws UnsatisfiedLinkError;

 /*************************************************************************
	Recoge las capacidades del joystick
	@param deviceInfo Estructura donde se guarda la informacion
*************************************************************************/
	public native static boolean  getCapabilities(DeviceInfo deviceInfo) throws UnsatisfiedLinkError;

	public native static String getInstanceName() throws UnsatisfiedLinkError;
	public native static String getProductName() throws UnsatisfiedLinkError;

	/**
	 * static synchronized locks joylib.class, so concurrent polls from any thread run one at a
	 * time. The results are written into the given JoyState.
	 */
	public synchronized native static boolean poll(JoyState joyState) throws UnsatisfiedLinkError;

	/**
	 * Joystick calls this only when the device is flagged as feedback, with the force already
	 * scaled by the sensitivity.
	 */
	public native static boolean joySetForces(int effect, int axis, float force) throws UnsatisfiedLinkError;

}
