package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data

import com.squareup.sqldelight.SqlDelightStatement as d

object BoothQueries {

    fun boothByIdQuery(boothId: Int): d {
        // An Int can only render as digits, so no bind arguments are passed.
        val sql = "SELECT * FROM Booth WHERE BoothID = $boothId LIMIT 1"
        return d(sql, emptyArray<String>(), setOf("Booth"))
    }

    fun allBoothsQuery(): d {
        val sql = "SELECT * FROM Booth ORDER BY ExhibitorName COLLATE NOCASE"
        return d(sql, emptyArray<String>(), setOf("Booth"))
    }

}
