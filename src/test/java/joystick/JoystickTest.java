/*
 * Tests Joystick against a simulated device whose state is read from the file named by
 * JOYLIB_DEVICE, with force commands written to the file named by JOYLIB_FUERZAS. Before each test
 * the device file is rewritten at rest with feedback. Each test then rewrites it with chosen
 * values and either calls poll or waits for the background poller. It checks device info, feedback
 * detection, scaled axes, POVs, buttons, listener notifications, access switching and force
 * scaling.
 */
package joystick;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

/**************************************************************************
Pruebas de Joystick sobre el dispositivo simulado (fichero JOYLIB_DEVICE)
****************************************************************************/
public class JoystickTest
{
	/**
	 * Both environment variables must be set, or Paths.get fails and the test class does not
	 * initialise.
	 */
	private static final Path DISPOSITIVO = Paths.get(System.getenv("JOYLIB_DEVICE"));
	private static final Path FUERZAS = Paths.get(System.getenv("JOYLIB_FUERZAS"));
	/**
	 * The value is 2 plus 8, the two access flags named in the usage example.
	 */
	private static final int EXCL = 10; // no exclusivo y en segundo plano

	/** Listener que cuenta los eventos recibidos */
	private static class Contador implements JoystickListener {
		/**
		 * The counters are atomic because the poller thread increments them while the test thread
		 * reads them.
		 */
		final AtomicInteger ejes = new AtomicInteger(), botones = new AtomicInteger();
		public void joystickAxisEvent(Joystick evt) { ejes.incrementAndGet(); }
		public void joystickButtonEvent(Joystick evt) { botones.incrementAndGet(); }
	}

	/** Escribe el fichero del dispositivo: las lineas dadas (la primera clave manda) y uno con feedback en reposo */
	private static void dispositivo(String... lineas) throws IOException {
		// Given lines come first, so under the first-key rule they override these defaults; 32767
		// is the centre of the 0..65535 axis range.
		String texto = String.join("\n", lineas) + "\nnombre=Mando de prueba\ninstancia=Mando 1\nejes=6\nbotones=8\npovs=2\n"
			+ "fuerzas=1\nX=32767\nY=32767\nZ=32767\nRx=32767\nRy=32767\nRz=32767\nButtons=0\n";
		Files.write(DISPOSITIVO, texto.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The condition is checked up to 100 times, 20 ms apart, about two seconds in all. The final
	 * re-check lets a condition met during the last sleep still pass.
	 */
	private static boolean espera(BooleanSupplier condicion) throws InterruptedException {
		for(int i = 0; i < 100 && !condicion.getAsBoolean(); i++) Thread.sleep(20);
		return condicion.getAsBoolean();
	}

	@Before
	public void reposo() throws IOException {
		dispositivo();
	}

	@Test
	public void sinDispositivoNoSeAbre() throws IOException {
		Files.delete(DISPOSITIVO);
		assertThrows(IOException.class, () -> new Joystick(false, false, EXCL, null));
		assertThrows(IOException.class, () -> new Joystick(false, EXCL, null));
	}

	@Test
	public void abreConOSinFeedback() throws IOException {
		// With feedback left unspecified, the result follows the device; requiring it (true) on a
		// device without it throws, as in the last assertion.
		assertTrue(new Joystick(false, EXCL, null).getHasFeedback());
		assertTrue(new Joystick(false, true, EXCL, null).getHasFeedback());
		dispositivo("fuerzas=0");
		assertFalse(new Joystick(false, EXCL, null).getHasFeedback());
		assertFalse(new Joystick(false, false, EXCL, null).getHasFeedback());
		assertThrows(IOException.class, () -> new Joystick(false, true, EXCL, null));
	}

	@Test
	public void informacionDelDispositivo() throws IOException {
		Joystick joy = new Joystick(false, false, EXCL, null);
		assertEquals("Mando de prueba", joy.getProductName());
		assertEquals(6, joy.getNumAxes());
		assertEquals(8, joy.getNumButtons());
		assertEquals(2, joy.getNumPOVs());
		assertTrue(joy.getDeviceInfo().contains("Instance Name: Mando 1"));
	}

	@Test
	public void ejesEscaladosConZonaMuertaYSaturacion() throws IOException {
		Joystick joy = new Joystick(false, false, EXCL, null);
		joy.setDeadZone(0.1f);
		joy.setSaturation(0.9f);
		// As fractions of travel from centre, Z is about 0.5 and stays 0.5, Rx is about 0.099 and
		// falls under the 0.1 dead zone, and Ry and Rz are about 0.95 and -0.97, past the 0.9
		// saturation.
		dispositivo("X=0", "Y=65535", "Z=49151", "Rx=36000", "Ry=64000", "Rz=1000");
		joy.poll();
		assertEquals(-1f, joy.getX(), 0f);
		assertEquals(1f, joy.getY(), 0f);
		assertEquals(0.5f, joy.getZ(), 0.001f);
		assertEquals(0f, joy.getR(), 0f); // dentro de la zona muerta
		assertEquals(1f, joy.getU(), 0f); // pasada la saturacion
		assertEquals(-1f, joy.getV(), 0f);
	}

	@Test
	public void zonaMuertaSaturacionYSensibilidadFueraDeRango() throws IOException {
		Joystick joy = new Joystick(false, false, EXCL, null);
		assertThrows(IllegalArgumentException.class, () -> joy.setDeadZone(-0.1f));
		// A dead zone of 1 cannot be set because it would not stay below the default saturation.
		assertThrows(IllegalArgumentException.class, () -> joy.setDeadZone(1f)); // no por debajo de la saturacion
		assertThrows(IllegalArgumentException.class, () -> joy.setSaturation(1.5f));
		assertThrows(IllegalArgumentException.class, () -> joy.setSaturation(0.005f)); // por debajo de la zona muerta
		assertThrows(IllegalArgumentException.class, () -> joy.setSensibilidadFuerzas(1.5f));
		assertThrows(IllegalArgumentException.class, () -> joy.setDeadZoneFuerzas(-1f));
		joy.setDeadZoneFuerzas(0.3f);
		assertEquals(0.3f, joy.getDeadZoneFuerzas(), 0f);
	}

	@Test
	public void povsSlidersYBotones() throws IOException {
		Joystick joy = new Joystick(false, false, EXCL, null);
		// POV1=9000 reads back as 90, and POV2, absent from the file, reads -0.01. Buttons=10 is
		// binary 1010, so bit 0 (button 1) is clear and bit 1 (button 2) is set.
		dispositivo("POV1=9000", "Slider1=300", "Buttons=10");
		joy.poll();
		assertEquals(90f, joy.getPOV(1), 0f);
		assertEquals(-0.01f, joy.getPOV(2), 0f);
		assertEquals(300f, joy.getSlider(1), 0f);
		assertEquals(10, joy.getButtons());
		assertTrue(joy.isButtonDown(2));
		assertFalse(joy.isButtonDown(1));
		assertEquals(4, joy.getButtonsInt());
	}

	@Test
	public void listenersAvisadosDeLosCambios() throws Exception {
		Joystick joy = new Joystick(false, false, EXCL, null);
		joy.setPollInterval(20);
		assertThrows(IllegalArgumentException.class, () -> joy.setPollInterval(0));
		Contador c = new Contador();
		joy.addJoystickListener(c);
		// Registering a listener fires one axis event and one button event straight away.
		assertEquals(1, c.ejes.get()); // avisos al anyadirlo
		assertEquals(1, c.botones.get());

		dispositivo("X=65535");
		assertTrue(espera(() -> c.ejes.get() == 2));
		// The extra wait lets several more polls run, so a stray button event would show up.
		Thread.sleep(100);
		assertEquals(1, c.botones.get()); // un eje no avisa de botones

		// X keeps its previous value so that only the buttons change.
		dispositivo("X=65535", "Buttons=1");
		assertTrue(espera(() -> c.botones.get() == 2));
		assertTrue(joy.isButtonDown(1));

		joy.removeJoystickListener(c);
		// The pause lets any poll already under way finish before the counts are taken.
		Thread.sleep(60);
		int ejes = c.ejes.get(), botones = c.botones.get();
		dispositivo("X=0", "Buttons=2");
		Thread.sleep(150);
		assertEquals(ejes, c.ejes.get());
		assertEquals(botones, c.botones.get());
	}

	@Test
	public void permSurAvisaSinCambios() throws Exception {
		// With the first constructor argument true, axis events keep arriving although the device
		// file never changes.
		Joystick joy = new Joystick(true, false, EXCL, null);
		joy.setPollInterval(20);
		Contador c = new Contador();
		joy.addJoystickListener(c);
		try {
			assertTrue(espera(() -> c.ejes.get() >= 3));
		} finally {
			joy.removeJoystickListener(c);
		}
	}

	@Test
	public void sinAccesoElEstadoNoCambia() throws IOException {
		Joystick joy = new Joystick(false, false, EXCL, null);
		// While access is off, poll keeps the rest reading of 0 and ignores the file.
		joy.desactivarAcceso();
		dispositivo("X=65535");
		joy.poll();
		assertEquals(0f, joy.getX(), 0f);
		joy.activarAcceso();
		joy.poll();
		assertEquals(1f, joy.getX(), 0f);
	}

	@Test
	public void fuerzasEscaladasPorLaSensibilidad() throws IOException {
		// The force file is deleted first, so it holds only this call's output.
		Files.deleteIfExists(FUERZAS);
		Joystick joy = new Joystick(false, EXCL, null);
		joy.setSensibilidadFuerzas(0.5f);
		assertTrue(joy.joySetForces(0, 1, 0.8f));
		// The expected force 0.4 is the requested 0.8 times the 0.5 sensitivity.
		assertEquals("efecto 0 eje 1 fuerza 0.4\n", new String(Files.readAllBytes(FUERZAS), StandardCharsets.UTF_8));

		dispositivo("fuerzas=0");
		// On a device without feedback, joySetForces returns false.
		assertFalse(new Joystick(false, EXCL, null).joySetForces(0, 1, 0.8f));
	}
}
