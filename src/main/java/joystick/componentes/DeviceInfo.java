package joystick.componentes;

/**************************************************************************
@(#) Device Info

Estructura con la información del dispositivo
****************************************************************************/
public class DeviceInfo
{
	/** Nombre de la compañia o marca del joystick */
	protected String ProductName = "";
	/** Nombre de la instancia en si */
	protected String InstanceName = "";
	/** Numero de ejes */
	private int Axes;
	/** Numero de teclas */
	private int Buttons;
	/** Numero de POVs */
	private int POVs;
	/** Informacion del joystick con feedback */
	protected boolean hasFeedback = false;

	/** Devuelve el nombre de la compañia o marca del joystick */
	public String getProductName() { return ProductName; }
	/** Establece el nombre de la compañia o marca del joystick */
	public void setProductName(String pn) { ProductName=pn; }

	/** Devuelve el nombre de la instancia en si */
	public String getInstanceName() { return InstanceName; }
	/** Establece el nombre de la instancia en si */
	public void setInstanceName(String in) { InstanceName=in; }

	/** Devuelve el numero de ejes */
	public int getNumAxes() { return Axes; }

	/** Devuelve el numero de teclas */
	public int getNumButtons() { return Buttons; }

	/** Devuelve el numero de POVs */
	public int getNumPOVs() { return POVs; }

	/** Devuelve si el joystick es con feedback (fuerzas) */
	public boolean getHasFeedback() { return hasFeedback; }
	/** Establece si el joystick es con feedback (fuerzas) */
	public void setHasFeedback(boolean b) { hasFeedback=b; }

	/** Devuleve un string con todos los datos */
	public String toString()
	{
		// Axes, Buttons and POVs have no setter in this class. They show whatever
		// joylib.getCapabilities stored in them, or 0 otherwise.
		return ("Product Name: " + ProductName + "\nInstance Name: " + InstanceName + "\nAxes: " + Axes + "\nButtons:" + Buttons + "\nPOVs: " + POVs+"\nFeedback: "+getHasFeedback());
	}

	/** Muestra toda la informacion del joystick */
	public void muestra()
	{
		System.out.println (toString());
	}
}
