/*
 * Builds the raw SQL statements for booth lookups, each with no bound arguments and the Booth
 * table as its only affected table.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data

import com.squareup.sqldelight.SqlDelightStatement

object BoothQueries {

    fun boothByIdQuery(boothId: Int): SqlDelightStatement {
        val sql = "SELECT * FROM Booth WHERE BoothID = $boothId LIMIT 1"
        return SqlDelightStatement(sql, emptyArray<String>(), setOf("Booth"))
    }

    fun allBoothsQuery(): SqlDelightStatement {
        // COLLATE NOCASE sorts exhibitor names without regard to letter case.
        val sql = "SELECT * FROM Booth ORDER BY ExhibitorName COLLATE NOCASE"
        return SqlDelightStatement(sql, emptyArray<String>(), setOf("Booth"))
    }

}
