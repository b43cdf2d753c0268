package app.talberen

import java.util.UUID

public interface TalbeRenDao {
    public fun observeByUuids(uuid: Set<UUID>): kotlinx.coroutines.flow.Flow<Map<UUID, TalbeRen>>

    public suspend fun getByUuids(uuids: List<UUID>): List<TalbeRen>

    /**
     * Takes the interface type, so any TalbeRen implementation can be saved.
     */
    public suspend fun saveEntities(entities: List<TalbeRen>)

    public suspend fun updateLines(lines: List<Pair<@JvmSuppressWildcards UUID, String>>)

    public fun clear()
}
