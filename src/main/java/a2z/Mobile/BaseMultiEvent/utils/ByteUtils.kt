package a2z.Mobile.BaseMultiEvent.utils

import java.nio.ByteBuffer
import java.util.UUID

object ByteUtils {

    /** The 16 bytes of the UUID, most significant first. */
    fun uuidToBytes(uuid: UUID): ByteArray =
            ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()

    /** The low 16 bits of the value, high byte first: the two bytes of an iBeacon major or minor. */
    fun intToBytes(value: Int): ByteArray = byteArrayOf((value shr 8).toByte(), value.toByte())
}
