/**************************************************************************
@(#) joylib: sustituto de la libreria nativa (DirectInput) y del joystick

Stand-in: no es la DLL original. Simula un joystick cuyo estado esta en un
fichero de texto que nombra la variable de entorno JOYLIB_DEVICE, una linea
clave=valor cada una, que se vuelve a leer en cada llamada:
  nombre, instancia, ejes, botones, povs, fuerzas (1: con feedback)
  X, Y, Z, Rx, Ry, Rz (0..65535), Slider1, Slider2,
  POV1..POV4 (centesimas de grado, -1 en reposo), Buttons (un bit por boton)
Las fuerzas enviadas se anyaden al fichero que nombra JOYLIB_FUERZAS.
****************************************************************************/
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int tomado = 0;  // 0: sin dispositivo, 1: sin feedback, 2: con feedback
static int efecto = 0;  // efecto de fuerza constante creado
static int acceso = 0;  // acceso activado

/*************************************************************************
	Lee una clave del fichero del dispositivo
	@return -1 si no se puede leer el fichero, 0 si falta la clave, 1 si se encuentra
*************************************************************************/
static int leeClave(const char *clave, char *valor, size_t tam)
{
	const char *ruta = getenv("JOYLIB_DEVICE");
	FILE *f = ruta ? fopen(ruta, "r") : NULL;
	char linea[256];
	size_t n = strlen(clave);
	int encontrada = 0;
	if(!f) return -1;
	while(!encontrada && fgets(linea, sizeof linea, f)) {
		if(strncmp(linea, clave, n) == 0 && linea[n] == '=') {
			linea[strcspn(linea, "\r\n")] = '\0';
			snprintf(valor, tam, "%s", linea + n + 1);
			encontrada = 1;
		}
	}
	fclose(f);
	return encontrada;
}

JNIEXPORT jboolean JNICALL Java_joystick_componentes_joylib_getJoystick(JNIEnv *env, jclass cls)
{
	char v[256];
	tomado = leeClave("nombre", v, sizeof v) >= 0 ? 1 : 0;
	efecto = 0;
	return tomado != 0;
}

JNIEXPORT jboolean JNICALL Java_joystick_componentes_joylib_getJoystickFF(JNIEnv *env, jclass cls)
{
	char v[256];
	tomado = (leeClave("fuerzas", v, sizeof v) == 1 && atoi(v) == 1) ? 2 : 0;
	efecto = 0;
	return tomado != 0;
}

JNIEXPORT jboolean JNICALL Java_joystick_componentes_joylib_createConstantForceEffect(JNIEnv *env, jclass cls)
{
	efecto = (tomado == 2);
	return efecto;
}

JNIEXPORT jboolean JNICALL Java_joystick_componentes_joylib_setCooperativeLevel(JNIEnv *env, jclass cls, jint nivel, jobject rootFrame)
{
	return tomado != 0; // aqui no hay ventana que comprobar
}

JNIEXPORT void JNICALL Java_joystick_componentes_joylib_activarAcceso(JNIEnv *env, jclass cls)
{
	acceso = 1;
}

JNIEXPORT void JNICALL Java_joystick_componentes_joylib_desactivarAcceso(JNIEnv *env, jclass cls)
{
	acceso = 0;
}

JNIEXPORT jboolean JNICALL Java_joystick_componentes_joylib_getCapabilities(JNIEnv *env, jclass cls, jobject info)
{
	static const char *claves[] = { "ejes", "botones", "povs" };
	static const char *campos[] = { "Axes", "Buttons", "POVs" };
	jclass c = (*env)->GetObjectClass(env, info);
	char v[256];
	int i, r = leeClave("fuerzas", v, sizeof v);
	if(r < 0) return JNI_FALSE;
	if(r == 1)
		(*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, c, "hasFeedback", "Z"), atoi(v) == 1);
	for(i = 0; i < 3; i++)
		if(leeClave(claves[i], v, sizeof v) == 1)
			(*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, campos[i], "I"), atoi(v));
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_joystick_componentes_joylib_getInstanceName(JNIEnv *env, jclass cls)
{
	char v[256] = "";
	leeClave("instancia", v, sizeof v);
	return (*env)->NewStringUTF(env, v);
}

JNIEXPORT jstring JNICALL Java_joystick_componentes_joylib_getProductName(JNIEnv *env, jclass cls)
{
	char v[256] = "";
	leeClave("nombre", v, sizeof v);
	return (*env)->NewStringUTF(env, v);
}

JNIEXPORT jboolean JNICALL Java_joystick_componentes_joylib_poll(JNIEnv *env, jclass cls, jobject estado)
{
	static const char *ejes[] = { "X", "Y", "Z", "Rx", "Ry", "Rz" };
	static const char *enteros[] = { "Slider1", "Slider2", "POV1", "POV2", "POV3", "POV4", "Buttons" };
	jclass c = (*env)->GetObjectClass(env, estado);
	char v[256];
	int i, r;
	if(!acceso) return JNI_FALSE;
	for(i = 0; i < 6; i++) {
		if((r = leeClave(ejes[i], v, sizeof v)) < 0) return JNI_FALSE; // sin fichero el estado no cambia
		if(r == 1)
			(*env)->SetLongField(env, estado, (*env)->GetFieldID(env, c, ejes[i], "J"), atol(v));
	}
	for(i = 0; i < 7; i++)
		if(leeClave(enteros[i], v, sizeof v) == 1)
			(*env)->SetIntField(env, estado, (*env)->GetFieldID(env, c, enteros[i], "I"), atoi(v));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_joystick_componentes_joylib_joySetForces(JNIEnv *env, jclass cls, jint effect, jint axis, jfloat force)
{
	const char *ruta = getenv("JOYLIB_FUERZAS");
	FILE *f;
	if(tomado != 2 || !efecto || !acceso) return JNI_FALSE;
	if(ruta && (f = fopen(ruta, "a")) != NULL) {
		fprintf(f, "efecto %d eje %d fuerza %g\n", (int)effect, (int)axis, (double)force);
		fclose(f);
	}
	return JNI_TRUE;
}
