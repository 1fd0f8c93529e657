package com.normeno.voiceeffect.magicvoicechanger.constants;

/**
 * Shared constants of the voice changer screens.
 */
public interface IVoiceChangerConstants {
}
