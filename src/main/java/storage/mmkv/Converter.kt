package storage.mmkv

abstract class Converter<I, O>
