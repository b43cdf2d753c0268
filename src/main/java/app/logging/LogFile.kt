/*
 * Holds a log file's name and directory path, making the path end in "/" and cutting the name at
 * its first "#".
 */
package app.logging

class LogFile(name: String, filePath: String) {

    var name: String = name
        private set

    var filePath: String = filePath

    /**
     * Built from the constructor argument before init trims it, so "app#2" gives baseName("app#2")
     * + ".log".
     */
    private val logFileName: String = (GloggerSetup.baseName(name)  + ".log")

    init {

        // "logs" becomes "logs/", while an empty path stays empty.
        if (this.filePath.isNotEmpty() and (!this.filePath.endsWith("/"))) {
            this.filePath += "/"

        }

        if (this.name.endsWith("#")) {
            // Cuts at the first '#', so "main#1#x" becomes "main".
            this.name = this.name.substring(0, this.name.indexOf('#'))
        }
    }

    override fun equals(other: Any?): Boolean {

        // Only name and filePath are compared, and logFileName is ignored.
        return ((other is LogFile)) && (this.name == other.name) && (this.filePath == other.filePath)
    }
}
