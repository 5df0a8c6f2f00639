package joystick;

import java.io.IOException;

import joystick.componentes.DeviceInfo;
import joystick.componentes.JoyState;
import joystick.componentes.joylib;

/**************************************************************************
@(#) Clase Joystick
****************************************************************************/
public class Joystick
{
	/**
	 * Midpoint of the raw axis range 0..65535. The float .5 makes 0 map to exactly -1 and 65535 to
	 * exactly 1 in adecuaValores.
	 */
	public static final float HALF_AXIS = 32767.5f; // valor medio entre maxmimo y minimo de los ejes

	/**
	 * Static, so each constructor replaces it. The joylib methods used here are all static, so the
	 * instance only matters for loading the native library.
	 */
	private static joylib jlib = null; // libreria nativa que recoge los datos del joystick
	private DeviceInfo informacionDisp = null; // informacion del dispositivo
	protected JoyState estadoJoy = null; // recojo el estado del joystick en un objeto para manejo interno
	private JoystickNotifier myJoyNotifier = null; // lanza el hilo para notificaciones de cambios en joystick

	private float deadZone = 0.01f; // zona muerta para cada eje
	private float saturation = 1f; // valor de saturacion por encima del cual se toma como 1 o -1
	private float sensibilidadFuerzas = 1.0f; // feedback de fuerzas

	private float deadZoneFuerzas = 0.5f; // zona muerta de las fuerzas

	/*************************************************************************
	Constructor que pide el dispositivo con o sin feedback
	@param permSur Indica si las notifiaciones se hacen siempre aunque no haya cambios
	@param feedback Cuando es true se accede al joystick con feedback
	@param exclMutua Nivel de cooperatividad con el que se accede al dispositivo
	@param rootFrame Aplicacion que crea el dispositivo para darle el foco cuando se adquiere
	*************************************************************************/
	public Joystick(boolean permSur, boolean feedback, int exclMutua, Object rootFrame) throws IOException
	{
		// inicia el acceso al joystick
		try {
			// Creating joylib loads the native library. If it cannot be found, the
			// UnsatisfiedLinkError becomes the IOException thrown below.
			jlib = new joylib();
			// The device must be acquired before inicializa, which reads its name and capabilities
			// and takes the first poll.
			getJoystick(feedback,exclMutua,rootFrame);
			inicializa(permSur);
			// This must come after inicializa, because inicializa builds a new DeviceInfo whose
			// hasFeedback starts false.
			if(feedback) informacionDisp.setHasFeedback(true);
		}
		catch (UnsatisfiedLinkError e) {
			throw new IOException(e.getMessage());
		}
	}

	/*************************************************************************
	Constructor que intenta pedir el dispositivo con feedback y si no lo consigue pide el normal
	@param permSur Indica si las notifiaciones se hacen siempre aunque no haya cambios
	@param exclMutua Nivel de cooperatividad con el que se accede al dispositivo
	@param rootFrame Aplicacion que crea el dispositivo para darle el foco cuando se adquiere
	*************************************************************************/
	public Joystick(boolean permSur, int exclMutua, Object rootFrame) throws IOException
	{
		// inicia el acceso al joystick
		// intenta obtener el undispositivo con feedback. Si no puede obtiene uno normal
		try {
			jlib = new joylib();
			// The feedback device is tried first. A failure to find it or to create its effect
			// falls through to the plain device. The plain device's IOException is rethrown with
			// its message appended.
			try {
				getJoystick(true,exclMutua,rootFrame);
				inicializa(permSur);
				// This is set after inicializa for the same reason as in the other constructor.
				informacionDisp.setHasFeedback(true);
			} catch(IOException e) {
				try {
					getJoystick(false,exclMutua,rootFrame);
					inicializa(permSur);
				} catch (IOException ex) {
					throw new IOException("Error: No hay ningun tipo de joystick conectado en el sistema. " + ex.getMessage());
				}
			}
		}
		catch (UnsatisfiedLinkError e) {
			throw new IOException(e.getMessage());
		}
	}

	/*************************************************************************
	Metodo de inicializacion del joystick
	*************************************************************************/
	private void inicializa(boolean permSur) throws UnsatisfiedLinkError
	{
		// A fresh DeviceInfo on every call, so flags set on an earlier one are lost.
		informacionDisp = new DeviceInfo();// informacion del dispositivo (sin tener nada)
		setDeviceInfo(informacionDisp); // informacion del dispositivo real del joystick
		estadoJoy = new JoyState(); // estado inicial del joystick
		// This fills estadoJoy before the notifier below takes a reference to it.
		joylib.poll(estadoJoy); // primer valor del joystick
		// This must follow the creation of estadoJoy, because the notifier's constructor reads it.
		// No polling thread runs until a listener is added.
		myJoyNotifier = new JoystickNotifier(this,permSur); // lanza el hilo para notificaciones de cambios en el objeto joystick
	}

	/*************************************************************************
	Obtiene permiso para acceder al joystick. Si por algun problema no podemos acceder, lanza una excepcion
	@param feedback Indica si se solicita con feedback
	@param exclMutua Nivel de cooperatividad con el que se accede al dispositivo
	@param rootFrame Aplicacion que crea el dispositivo para darle el foco cuando se adquiere
	*************************************************************************/
	public void getJoystick(boolean feedback, int exclMutua, Object rootFrame) throws IOException,UnsatisfiedLinkError
	{
		// obtenemos permiso para acceder (join) con o sin feedback
		if(!feedback) {
			// The steps run in a fixed order: acquire the device, create the force effect if
			// feedback is requested, set the cooperative level, then enable access. Any failed
			// step throws, and the later steps are skipped.
			if(!joylib.getJoystick())
				throw(new IOException("Error: No se han encontrado joysticks conectados en el sistema"));
		} else {
			if(!joylib.getJoystickFF())
				throw(new IOException("Error: No se han encontrado joysticks con feedback conectados en el sistema"));
			else if(!joylib.createConstantForceEffect()) // creo un efecto
				throw(new IOException("Error: No se ha podido crear un efecto para el feedback de fuerzas en el joystick."));
		}
		// establece el nivel de cooperatividad del joystick respecto del resto
		if(!joylib.setCooperativeLevel(exclMutua,rootFrame))
			throw(new IOException("Error: No he podido establecer el nivel de cooperatividad con la ventana. El joystick no funcionará."));
		// se permite la lectura y el uso del joystick
		joylib.activarAcceso();
	}

	/*************************************************************************
	Actualiza el estado del joystick. Se recoge en una clase JoyState.
	*************************************************************************/
	public void poll() throws UnsatisfiedLinkError
	{
		// This fills the same JoyState object that the notifier holds, so both see the new values.
		joylib.poll(estadoJoy);
	}

	/*************************************************************************
	Activa o reactiva el acceso al joystick. Se activa automaticamente en el constructor.
	*************************************************************************/
	public void activarAcceso() throws UnsatisfiedLinkError
	{
		joylib.activarAcceso();
	}

	/*************************************************************************
	Desactiva el acceso al joystick. Se deja de tener acceso para lectura
	*************************************************************************/
	public void desactivarAcceso() throws UnsatisfiedLinkError
	{
		joylib.desactivarAcceso();
	}

	/*************************************************************************
	Obtiene la informacion de recurso al joystick
	@param info Recoge la informacion del dispositivo
	*************************************************************************/
	private void setDeviceInfo(DeviceInfo info) throws UnsatisfiedLinkError
	{
		info.setProductName(joylib.getProductName());
		info.setInstanceName(joylib.getInstanceName());
		joylib.getCapabilities(info);
	}

	/*************************************************************************
	Si el joystick es con feedback
	@return Devuelve true si el joystick es con feedback y false en caso contrario
	*************************************************************************/
	public boolean getHasFeedback() {
		return informacionDisp.getHasFeedback();
	}

	/*************************************************************************
	Devuelve el nombre de la marca del joystick
	*************************************************************************/
	public String getProductName() {
		return informacionDisp.getProductName();
	}

	/*************************************************************************
	Obtiene el numero de ejes hardware del joystick
	*************************************************************************/
	public int getNumAxes() {
		return informacionDisp.getNumAxes();
	}

	/*************************************************************************
	Obtiene el numero de botones
	*************************************************************************/
	public int getNumButtons() {
		return informacionDisp.getNumButtons();
	}

	/*************************************************************************
	Numero de POVs (pequeños joysticks, sombreros chinos y crushes)
	*************************************************************************/
	public int getNumPOVs() {
		return informacionDisp.getNumPOVs();
	}

	/*************************************************************************
	Busca toda la informacion del dispositivo joystick. Se la pide a la clase DeviceInfo
	*************************************************************************/
	public String getDeviceInfo() {
		return informacionDisp.toString();
	}

	/*************************************************************************
	Cambia el tiempo que pasa entre llamada y llamada al evento metodo jostickAxisEvent
	*************************************************************************/
	public void setPollInterval(int tiempo) throws IllegalArgumentException {
		// Values of 0 or less are rejected with IllegalArgumentException. A valid value is used
		// from the notifier's next sleep.
		myJoyNotifier.setPollInterval(tiempo);
	}

	/*************************************************************************
	Devuelve el tiempo de las muestras hechas por la clase JoystickNotifier
	*************************************************************************/
	public int getPollInterval() {
		return myJoyNotifier.getPollInterval();
	}

	/*************************************************************************
	Elimina un JoystickLIstener. Esta clase es la que genera los eventos y responde a ellos
	*************************************************************************/
	public void removeJoystickListener(JoystickListener ls) {
		myJoyNotifier.removeJoystickListener(ls);
	}

	/*************************************************************************
	Establece un JoystickLIstener. Esta clase es la que genera los eventos y responde a ellos
	*************************************************************************/
	public void addJoystickListener(JoystickListener ls) {
		myJoyNotifier.addJoystickListener(ls);
	}

	/*************************************************************************
	Mete en el joystick una zona de reposo.
	Todas las respuestas de los ejes que correspondan con un desplazamiento minimo (el minimo especificado)
	devolveran un valor de 0. Se expresa como fraccion entre 0 y 1.
	*************************************************************************/
	public final float getDeadZone() { return deadZone; }
	/**
	 * The dead zone must stay strictly below saturation. Equal values are rejected. When moving
	 * both limits, call the setters in the order that keeps this true at every step. For example,
	 * to go from 0.01/1 to 0.5/0.6, set the dead zone first.
	 */
	public final void setDeadZone(float dz) throws IllegalArgumentException {
		if(0<=dz && dz<=1 && dz<saturation) deadZone = dz;
		else throw new IllegalArgumentException("La zona muerta debe estar en el intervalo [0 a 1] y por debajo de la saturacion: "+dz);
	}

	/*************************************************************************
	Mete en el joystick un valor a partir del cual los desplazamientos se saturan.
	A esos desplazamientos se les hace corresponder un valor saturado (1 o -1). Se expresa como fraccion entre 0 y 1.
	*************************************************************************/
	public final float getSaturation() { return saturation; }
	/**
	 * The saturation must stay strictly above the current dead zone. See the note on setDeadZone
	 * for the order when changing both.
	 */
	public final void setSaturation(float saturacion) throws IllegalArgumentException {
		if(0<=saturacion && saturacion<=1 && saturacion>deadZone) saturation = saturacion;
		else throw new IllegalArgumentException("La saturacion debe estar en el intervalo [0 a 1] y por encima de la saturacion: "+saturacion);
	}

	/**
	 * A factor in [0,1] applied to every force in joySetForces. At 0, every force sent is 0.
	 */
	public void setSensibilidadFuerzas(float sensibilidad) throws IllegalArgumentException {
		if(sensibilidad>=0 && sensibilidad<=1) sensibilidadFuerzas = sensibilidad;
		else throw new IllegalArgumentException("La sensibilidad ha de estar en el rango[0-1]: "+sensibilidad);
	}
	public float getSensibilidadFuerzas() { return sensibilidadFuerzas; }

	// zona muerta de las fuerzas
	public final float getDeadZoneFuerzas() { return deadZoneFuerzas; }
	/**
	 * This uses the same range and the same comparison against the axis saturation as setDeadZone.
	 */
	public final void setDeadZoneFuerzas(float dz) throws IllegalArgumentException {
		if(0<=dz && dz<=1 && dz<saturation) deadZoneFuerzas = dz;
		else throw new IllegalArgumentException("La zona muerta debe estar en el intervalo [0 a 1] y por debajo de la saturacion: "+dz);
	}

	/************************************************************************
	Controla los valores de los ejes
	@param value desplazamiento del eje
	@return Valor ajustado de un eje (-1  1).
	************************************************************************/
	private final float removeZone(float value) {
		// Inside [-deadZone, deadZone] the result is 0. At or beyond ±saturation it is ±1. Values
		// in between pass unchanged and are not rescaled, so the output jumps from 0 to just above
		// deadZone. With 0.01 and 0.9: 0.005 gives 0, 0.3 gives 0.3, 0.95 gives 1.
		float adecuado = value;
		if(value >= -deadZone && value <= deadZone) adecuado = 0f; // zona muerta
		else if(value >= saturation) adecuado = 1f; // zona de saturacion
		else if(value <= -saturation) adecuado = -1f;
		return adecuado;
	}

	/************************************************************************
	Adecua los valores de los ejes segun hemos metido en el metodo setDeadZone.
	@param movimiento desplazamiento del eje
	@return Valor ajustado de un eje (-1  1).
	************************************************************************/
	public float adecuaValores(float movimiento) {
		// movimiento viene en el rango de valores del joystick
		// rango de valores del joystick 0 a 65535.
		movimiento = (movimiento - HALF_AXIS)/HALF_AXIS; // escala de -1 a 1
		// Raw 0 gives -1, 65535 gives 1, 49151 gives about 0.5. JoyState's default of 32767 gives
		// about -0.0000153, which becomes 0 unless the dead zone is set to 0.
		movimiento = removeZone(movimiento);
		return movimiento;
	}

	/*************************************************************************
	@return Valor ajustado de la X entre -1 y 1
	*************************************************************************/
	public synchronized float getX() {
		// These getters only read the last polled state. Call poll or add a listener so the values
		// are refreshed.
		return adecuaValores(estadoJoy.getX());
	}

	/*************************************************************************
	@return Valor ajustado de la Y normalizado entre -1 y 1.
	*************************************************************************/
	public synchronized float getY() {
		return adecuaValores(estadoJoy.getY());
	}

	/*************************************************************************
	@return Valor ajustado de la Z normalizado entre -1 y 1.
	*************************************************************************/
	public synchronized float getZ() {
		return adecuaValores(estadoJoy.getZ());
	}

	/*************************************************************************
	@return Valor ajustado de la R normalizado entre -1 y 1.
	*************************************************************************/
	public synchronized float getR() {
		return adecuaValores(estadoJoy.getR());
	}

	/*************************************************************************
	@return Valor ajustado de la U normalizado entre -1 y 1.
	*************************************************************************/
	public synchronized float getU() {
		return adecuaValores(estadoJoy.getU());
	}

	/*************************************************************************
	@return Valor ajustado de la V normalizado entre -1 y 1.
	*************************************************************************/
	public synchronized float getV() {
		return adecuaValores(estadoJoy.getV());
	}

	/*************************************************************************
	Obtencion del valor del POV en grados.
	@param x Numero de POV para este joystick POV del1 al numPOVs
	@return -0.01 si el POV está inactivo. En otro caso la direccion del pov en grados
	*************************************************************************/
	public synchronized float getPOV(int x) {
		// The raw value is in hundredths of a degree, so 9000 gives 90. The rest value -1 gives
		// -0.01, which equals JoyState.POV_CENTERED. Values of x outside 1..4 read POV 4.
		return estadoJoy.getPOV(x)/100f;
	}

	/*************************************************************************
	Obtiene el valor pasado del slider.
	El valor varia de 0 a 65535. Para poder leer todos estos valores es necesario dar permiso para acceder al joystick.
	@param x slider concreto que se solicita
	@return el valor del slider
	*************************************************************************/
	public synchronized float getSlider(int x) {
		// This returns the raw value, with no scaling, dead zone or saturation applied. Any x
		// other than 1 reads slider 2.
		return estadoJoy.getSlider(x);
	}

	/*************************************************************************
	Llama al metodo para obtener los botones que detecta. Hay informacion que devuelve un numero entero y otro n bits activos.
	@return Mascara de bits con los botones pulsados.
	*************************************************************************/
	public synchronized int getButtons() {
		return estadoJoy.getButtons();
	}

	/*************************************************************************
	Llama al metodo para obtener los botones que detecta. Hay informacion que devuelve un numero entero y otro n bits activos.
	@return Numero entero de la tecla.
	*************************************************************************/
	public synchronized int getButtonsInt() {
		// This returns the 1-based number of the highest pressed button, computed as
		// floor(log2(mask)) + 1. A mask of 5 (buttons 1 and 3) gives 3. A mask of 0 gives -1.
		return estadoJoy.getNumeroBoton(estadoJoy.getButtons());
	}

	/*************************************************************************
	Comprueba las teclas que se estan pulsando en un momento dado
	@param x Boton del joystick que se va a leer
	@return true si el boton esta siendo pulsado y false en caso contrario
	*************************************************************************/
	public synchronized boolean isButtonDown(int x) {
		// Button numbers are 1-based, so x = 3 tests mask bit 4. A value of 0 or less returns
		// false.
		return estadoJoy.isButtonDown(x);
	}

	/*************************************************************************
	Establecer las fuerzas que ejercen los efectos del feedback
	@param effect Numero de efecto
	@param axis Numero de eje en el que se aplica la fuerza
	@param force Valor de la fuerza que se establece entre -1 y 1. Se escala por la sensibilidad de fuerzas
	*************************************************************************/
	public boolean joySetForces(int effect, int axis, float force) throws UnsatisfiedLinkError {
		// This returns false without calling the native code when the device was not flagged as
		// feedback. Otherwise the force is scaled before sending, so 0.8 with a sensitivity of 0.5
		// sends 0.4.
		if(informacionDisp.getHasFeedback()) return joylib.joySetForces(effect,axis,force*sensibilidadFuerzas);
		else return false;
	}
}
