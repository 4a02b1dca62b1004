/*
 * Message codes for FirmwareUpdateManager, which sends each constant's ordinal as the Handler what
 * value.
 */
package app.camera.removal;

enum FirmwareMessage {
	NewFirmwareUpdatePrompt,
	RequestFirmware,
	RefreshMap
}
