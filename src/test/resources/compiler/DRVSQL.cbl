       IDENTIFICATION DIVISION.
       PROGRAM-ID. DRVSQL.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
           EXEC SQL INCLUDE 'SQLCA.cpy' END-EXEC.
       01  DB-USER        PIC X(20).
       01  DB-PASS        PIC X(20).
       01  DB-NAME        PIC X(30).
       01  W-ID           PIC 9(4).
       01  W-NAME         PIC X(10).
       01  W-STMT         PIC X(60).
       01  W-IND          PIC S9(4) VALUE -1.
       PROCEDURE DIVISION.
       MAIN-PARA.
           ACCEPT DB-USER.
           ACCEPT DB-PASS.
           ACCEPT DB-NAME.
           EXEC SQL
               CONNECT :DB-USER IDENTIFIED BY :DB-PASS USING :DB-NAME
           END-EXEC.
           MOVE "SELECT NAME FROM DRV_ITEMS WHERE ID > ? ORDER BY ID"
             TO W-STMT.
           EXEC SQL PREPARE S1 FROM :W-STMT END-EXEC.
           EXEC SQL DECLARE C1 CURSOR FOR S1 END-EXEC.
           MOVE 1 TO W-ID.
           EXEC SQL OPEN C1 USING :W-ID END-EXEC.
           EXEC SQL FETCH C1 INTO :W-NAME END-EXEC.
           DISPLAY "ROW=" SQLCODE " " W-NAME.
           EXEC SQL CLOSE C1 END-EXEC.
           EXEC SQL SET :W-ID = 40 + 2 END-EXEC.
           DISPLAY "SET=" W-ID.
           MOVE 1 TO W-ID.
           EXEC SQL UPDATE DRV_ITEMS SET NAME = :W-NAME:W-IND
                     WHERE ID = :W-ID
           END-EXEC.
           EXEC SQL COMMIT END-EXEC.
           STOP RUN.
