package joystick;

/**************************************************************************
@(#) interface JoystickListener
La clase implementara funciones que detectaran cuando el joystick sufre modificaciones
****************************************************************************/
public interface JoystickListener
{

 	/*************************************************************************
	Llamada cuando el joystick modifica un eje o un POV
	@param evt Objeto joystick, es decir, el propio joystick que puso en marcha el evento
	*************************************************************************/
   	public void joystickAxisEvent(Joystick evt);

	/*************************************************************************
	Cuando el joystick pulsa o suelta un boton.
	@param evt Objeto joystick generador del evento
	*************************************************************************/
   	public void joystickButtonEvent(Joystick evt);

}
