package joystick;

import joystick.componentes.JoyState;

/**
 * Polls the joystick on its own thread while at least one listener is registered, and calls the
 * listeners on that thread. The thread ends once the list becomes empty.
 */
public class JoystickNotifier implements Runnable
{
	private Joystick jstick;
	/**
	 * Null means no polling thread is running. addJoystickListener starts a new one.
	 */
	private Thread pollingThread = null; // cada un cada cierto tiempo pregunta por el objeto

	private int		interval		= 300;		// tiempo entre peticiones (en milisegundos)

	/**
	 * The array is replaced on add and remove, never changed in place, so run() always checks a
	 * complete array.
	 */
	private JoystickListener [] joyListeners = new JoystickListener[0]; // listeners para detectar cambios

	/**
	 * This is the same object as Joystick.estadoJoy, updated in place by every poll.
	 */
	public JoyState	joyState;			// estado actual del joystick
	private JoyState	joyStateAnt;		// estado anterior del joystick

	/**
	 * When true, axis events fire every cycle even without changes. Button events still fire only
	 * on a button change.
	 */
	private boolean notifyEver = false;

	/*************************************************************************
	Constructor que establece la primera muestra del joystick
	@param joystick joystick del que se notifican los cambios
	@param permSur Indica si las notifiaciones se hacen siempre aunque no haya cambios
	*************************************************************************/
	JoystickNotifier(Joystick joystick, boolean permSur) {
		this.jstick = joystick;
		notifyEver = permSur;

		joyStateAnt = new JoyState();
		// se accede al estado del joystick a traves del metodo del objeto Joystick
		joyState = jstick.estadoJoy;
		jstick.poll(); // actualizamos el estado del joystick (usando el metodo de joylib)
	}

	/*************************************************************************
	Arranca el hilo de muestreo
	*************************************************************************/
	private void start() {
		pollingThread.start();
	}

	/*************************************************************************
	Anyade un listener y arranca el hilo de muestreo si no estaba en marcha
	@param nuevoListener Listener a traves del cual se avisa del cambio
	*************************************************************************/
	public synchronized void addJoystickListener(JoystickListener nuevoListener)
	{
		if(nuevoListener == null) return;

		// Anyade el nuevo listener a la lista de listeners actual
		JoystickListener[] listeners = new JoystickListener[joyListeners.length + 1];
		System.arraycopy (joyListeners, 0, listeners, 0, joyListeners.length);
		listeners[joyListeners.length] = nuevoListener;
		joyListeners = listeners;


		// engancha el evento con el joystick existente
		if(!notifyEver) { // si solo hay notifiaccion en caso de cambio de estado del joystick
			// En el momento que lo registramos tenemos secuencias de eventos donde se notifica del estado del joystick anterior
			joyListeners[joyListeners.length-1].joystickAxisEvent(jstick);
			// In change-only mode the new listener gets both events at once so it sees the current
			// state. These calls run on the caller's thread while holding this lock.
			joyListeners[joyListeners.length-1].joystickButtonEvent(jstick);
		}

		// Only one polling thread exists at a time.
		if(pollingThread == null)
		{
			// Crea un thread nuevo para escuchar el joystick
			pollingThread = new Thread(this);
			// Crea un nuevo thread que  llama a Thread.start()
			pollingThread.start();
		}
	}

	/*************************************************************************
	Elimina el listener
	@param listenerToRemove listener que se elimina
	*************************************************************************/
	public synchronized void removeJoystickListener(JoystickListener listenerToRemove)
	{
		// Primero lo encontramos
		if (listenerToRemove == null || joyListeners.length == 0)
		    return;

		// Hay listeners predefinidos, creamos uno nuevo y copiamos todo menos el que queremos eliminar
		JoystickListener[] listeners = new JoystickListener[joyListeners.length - 1];

		    // Copiamos todos los anteriores
		int i;
		// Only the first occurrence of the listener is removed. If it is not found, the array is
		// left unchanged.
		for(i = 0; i < listeners.length && joyListeners[i] != listenerToRemove; i++)
		    listeners[i] = joyListeners[i];

		    // Comprobamos si realmente hemos encontrado el listener o no.
		if(joyListeners[i] == listenerToRemove)
		{
			// Anotamos los anteriores y despues del encontrado
			for(i++; i <= listeners.length; i++)	listeners[i - 1] = joyListeners[i];
			// Copia las nuevas referencias en el objeto JoystickLIstener
			joyListeners = listeners;
		}
	}


	/*************************************************************************
	Notifica a todos los listener del joystick si se ha producido algun cambio.
	Compara el estado actual del joystick con el anterior.
	*************************************************************************/
	private final synchronized void notifyJoystickListeners()
	{
		// Each cycle polls first, then compares the result with the snapshot from the last
		// notification.
		jstick.poll(); // actualizamos el estado del joystick (usando el metodo de joylib)
		boolean someChanges = false;
		boolean someChangesButtons = false;

	    // mira si se ha cambiado en algo el estado del joystick
		if(notifyEver || !joyState.equals(joyStateAnt) ) someChanges = true;

		// mira si se han cambiado o pulsado botones
		if(!joyState.equalsButtons(joyStateAnt)) someChangesButtons = true;

		// No nos notifican por nada o hemos tenido cambios
		if(notifyEver || someChanges || someChangesButtons) {
			// Listeners are called from the last added to the first. All callbacks run while this
			// lock is held, so add and remove calls from other threads wait for them to finish.
			int i;

			// recorre los listeners para ir notificando todos los cambios
			for(i = joyListeners.length-1; i >= 0; i--) { // todos los listeners establecidos para el dispositivo joystick
				// notifica mediante joystickAxisEvent y joystickButtonEvent
				if(someChanges || notifyEver)
					joyListeners[i].joystickAxisEvent(jstick);

				if(someChangesButtons)
					joyListeners[i].joystickButtonEvent(jstick);

				if(someChangesButtons || someChanges || notifyEver) {
					// This stores a copy, not the reference, because joyState is overwritten in
					// place by every poll. With a shared reference, the comparisons would always
					// find no change.
					joyStateAnt = new JoyState(joyState); // anota el joyState final en joyStateAnt
				}
			}
		}
	}

	/*************************************************************************
	Establece el tiempo del ciclo para sampling.
	*************************************************************************/
	public void setPollInterval(int pollInterval) throws IllegalArgumentException {
		if (0<pollInterval) interval = pollInterval;
		else throw new IllegalArgumentException("Error: El tiempo de muestreo debe ser mayor que 0. Recibido: "+pollInterval);
	}

	public int getPollInterval() {
		return interval;
	}

	public void run()
	{
		// The loop exits once the last listener is removed. An interrupt during sleep also ends
		// the thread, and the next add starts a new one.
		while(joyListeners.length > 0)
		{
			// notifica los cambios a los listeners
			notifyJoystickListeners();

			try { // duermo en periodos de tiempo de interval ms
				Thread.sleep(interval);
			}
			catch (InterruptedException e) { // Si se interrumpe
 				pollingThread = null;
			    return;
			}
		}
		// termina
		pollingThread = null;
	}
}
