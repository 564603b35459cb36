package unnamed;

/**
 * Plain mutable holder: fields are public, and the constructor stores the four values as given,
 * unchecked.
 */
public final class ShortQuad {
    public short first;
    public short second;
    public short third;
    public short fourth;

    /**
     * Вводный конструктор
     * Параметры:
     * Обобщенный первый аргумент[first].
     * Обобщенный второй аргумент[second].
     * Обобщенный третий аргумент[third].
     * Обобщенный четвёртый аргумент[fourth].
     */
    public ShortQuad(short first, short second, short third, short fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
