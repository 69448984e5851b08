       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCSQL.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
           EXEC SQL INCLUDE 'SQLCA.cpy' END-EXEC.
       01  DB-USER        PIC X(20) VALUE "postgres".
       01  DB-PASS        PIC X(20) VALUE "x".
       01  DB-NAME        PIC X(30) VALUE "postgres".
       01  ITEM-ID        PIC 9(4).
       01  ITEM-NAME      PIC X(10).
       01  ITEM-QTY       PIC 9(4).
       01  ITEM-PRICE     COMP-1.
       01  ITEM-TOTAL     PIC 9(4)V99.
       PROCEDURE DIVISION.
       MAIN-PARA.
           EXEC SQL
               CONNECT :DB-USER IDENTIFIED BY :DB-PASS USING :DB-NAME
           END-EXEC.
           DISPLAY "CONNECT " SQLCODE.
           MOVE 3 TO ITEM-ID.
           MOVE "PEAR" TO ITEM-NAME.
           MOVE 30 TO ITEM-QTY.
           EXEC SQL
               INSERT INTO VCSQL_ITEMS (ID, NAME, QTY)
                      VALUES (:ITEM-ID, :ITEM-NAME, :ITEM-QTY)
           END-EXEC.
           MOVE 1 TO ITEM-ID.
           EXEC SQL
               UPDATE VCSQL_ITEMS SET QTY = QTY + :ITEM-QTY
                WHERE ID = :ITEM-ID
           END-EXEC.
           EXEC SQL
               SELECT NAME, QTY INTO :ITEM-NAME, :ITEM-QTY
                 FROM VCSQL_ITEMS WHERE ID = :ITEM-ID
           END-EXEC.
           DISPLAY "SELECT " ITEM-NAME " " ITEM-QTY.
           EXEC SQL
               DECLARE C1 CURSOR FOR
               SELECT ID, NAME, QTY FROM VCSQL_ITEMS ORDER BY ID
           END-EXEC.
           EXEC SQL OPEN C1 END-EXEC.
           PERFORM UNTIL SQLCODE = 100
               EXEC SQL
                   FETCH C1 INTO :ITEM-ID, :ITEM-NAME, :ITEM-QTY
               END-EXEC
               IF SQLCODE = 0
                   DISPLAY "ROW " ITEM-ID " " ITEM-NAME " " ITEM-QTY
               END-IF
           END-PERFORM.
           EXEC SQL CLOSE C1 END-EXEC.
           EXEC SQL COMMIT END-EXEC.
           EXEC SQL
               DECLARE C2 CURSOR FOR
               SELECT ID, NAME, QTY FROM VCSQL_ITEMS ORDER BY ID
                  FOR UPDATE
           END-EXEC.
           EXEC SQL OPEN C2 END-EXEC.
           PERFORM UNTIL SQLCODE NOT = 0
               EXEC SQL
                   FETCH C2 INTO :ITEM-ID, :ITEM-NAME, :ITEM-QTY
               END-EXEC
               IF SQLCODE = 0
                   COMPUTE ITEM-QTY = ITEM-ID * 21
                   EXEC SQL
                       UPDATE VCSQL_ITEMS
                          SET QTY = :ITEM-QTY, NAME = NULL
                        WHERE CURRENT OF C2
                   END-EXEC
                   DISPLAY "UPDATE " ITEM-ID " " SQLCODE
               END-IF
           END-PERFORM.
           EXEC SQL CLOSE C2 END-EXEC.
           EXEC SQL COMMIT END-EXEC.
           EXEC SQL
               SELECT COUNT(*), SUM(QTY) INTO :ITEM-ID, :ITEM-QTY
                 FROM VCSQL_ITEMS WHERE NAME IS NULL
           END-EXEC.
           DISPLAY "NULL-ROWS " ITEM-ID " SUM " ITEM-QTY.
           MOVE 2.5 TO ITEM-PRICE.
           EXEC SQL
               SELECT SUM(QTY) * :ITEM-PRICE INTO :ITEM-TOTAL
                 FROM VCSQL_ITEMS
           END-EXEC.
           DISPLAY "PRICED " SQLCODE " " ITEM-TOTAL.
           STOP RUN.
