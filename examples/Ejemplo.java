import java.io.IOException;

import joystick.Joystick;
import joystick.JoystickListener;

/**************************************************************************
@(#) Ejemplo de uso del joystick
Muestra la informacion del dispositivo y los cambios de ejes y botones. Termina con Enter.
****************************************************************************/
public class Ejemplo
{
	/**
	 * Press Enter to stop the listener and release access; until then changes print from the
	 * polling, not from this thread.
	 */
	public static void main(String[] args) throws IOException
	{
		Joystick joy;
		try { // con feedback si lo hay, si no sin el; acceso no exclusivo (2) y en segundo plano (8)
			joy = new Joystick(false, 10, null);
		} catch (IOException e) {
			System.out.println(e);
			return;
		}
		System.out.println(joy.getDeviceInfo());
		// Axes within 5% of centre read 0.
		joy.setDeadZone(0.05f);
		joy.setPollInterval(100);
		// Forces are halved: X = 0.8 sends -0.4.
		joy.setSensibilidadFuerzas(0.5f);

		JoystickListener oyente = new JoystickListener() {
			public void joystickAxisEvent(Joystick j) {
				System.out.println("Ejes X: " + j.getX() + " Y: " + j.getY() + " Z: " + j.getZ() + " R: " + j.getR()
					+ " U: " + j.getU() + " V: " + j.getV() + " POV 1: " + j.getPOV(1) + " Slider 1: " + j.getSlider(1));
				if(j.getHasFeedback()) j.joySetForces(0, 0, -j.getX()); // fuerza contraria a la X
			}
			public void joystickButtonEvent(Joystick j) {
				String pulsados = "";
				for(int b = 1; b <= j.getNumButtons(); b++)
					if(j.isButtonDown(b)) pulsados += " " + b;
				System.out.println("Botones pulsados:" + pulsados);
			}
		};
		joy.addJoystickListener(oyente);

		System.in.read(); // espera a Enter
		// The listener is removed before access is released.
		joy.removeJoystickListener(oyente);
		joy.desactivarAcceso();
	}
}
