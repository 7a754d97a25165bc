package tz.co.madeintanzania.app.ui.screens

// Maps a grid index to the key of the item at that position.
class ItemKeyAtIndex<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
