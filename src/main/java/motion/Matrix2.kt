/*
 * Holds an n-by-m grid of floats as n row Vectors, read and written one cell at a time by row and
 * column.
 */
package motion

class Matrix2(n: Int, m: Int){
    private val rows = Array(n) { Vector(m) }
    fun setValue(row: Int, col: Int, value: Float) {
        this.rows[row].set(col, value)
    }
    fun getValue(row: Int, col: Int): Float {
        return this.rows[row].get(col)
    }
    fun getRow(i: Int): Vector {
        return this.rows[i]
    }
}
